/*
 * Tests the default channel from the game's side. GameActivity is launched, GameAPI.platformAPI is
 * used as an AndroidBeldeLinService, and responses are read from the game's receiver as "code
 * json" strings. The tests cover login checks and relogin, a cancelled and a failed login,
 * automatic device registration, and role info and lifecycle calls reaching a recording stub. They
 * also cover purchases with a real-name check and a choice of channel, purchase failures, and the
 * exit and web dialogs. Views are found by tag in the latest dialog, and clicks are followed by a
 * looper idle so posted work runs before the next step.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.allstar.ggplay.steelavenger.GameActivity;
import com.cyverex.androidkunlun.AndroidBeldeLinService;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.StoreItem;
import com.paysdk.PaymentApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The default channel through the launcher's AndroidBeldeLinService and BeldelinProxy. */
public class DefaultChannelTest extends SdkTestBase {
    /**
     * Receiver output in arrival order; it is cleared after launch so index 0 is each test's first
     * response.
     */
    private final List<String> got = new ArrayList<>();
    private Activity act;
    private AndroidBeldeLinService svc;

    @Before
    public void launch() throws Exception {
        // The toast helper's static toast and progress dialogs are nulled as well, so none is left
        // over from an earlier test.
        clear(BeldelinToastUtil.class, "toast", "progressDialog", "beldelinProgressDialog");
        GameAPI.setReceiver((code, data) -> got.add(code + " " + data));
        act = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The two launch messages are awaited and then dropped.
        waitFor(() -> got.size() == 2);
        got.clear();
        // The cast holds only if GameActivity installs this service as platformAPI; otherwise
        // setup fails with a ClassCastException.
        svc = (AndroidBeldeLinService) GameAPI.platformAPI;
    }

    /**
     * Looks only in the most recent dialog, so a tag on an older dialog that is still showing is
     * not found; returns null when there is no dialog.
     */
    private static View v(String tag) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void click(String tag) {
        // A missing tag throws NullPointerException, which fails the test at the step that
        // expected the view.
        v(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(String name, String pwd) throws Exception {
        // Waits for the login button first, because the dialog may appear only after posted work
        // has run.
        waitFor(() -> v("login") != null);
        ((EditText) v("name")).setText(name);
        ((EditText) v("password")).setText(pwd);
        click("login");
    }

    private JSONObject data(int i) throws Exception {
        // substring(3) skips a two-digit code and its space, as in "13 {...}", so it relies on the
        // code having two digits.
        return new JSONObject(got.get(i).substring(3)).getJSONObject("data");
    }

    @Test
    public void loginChecksFieldsSendsUserToGameAndLogoutAsksAgain() throws Exception {
        server.addAccount("ann1", "pw", null);
        svc.login(null, null);
        int hits = server.hits("/applogin");
        // An empty password, and below a name ending in "@facebook", are both rejected with a
        // toast; the unchanged hit count shows neither reached /applogin.
        fill("ann1", "");
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        fill("ann1@facebook", "pw");
        assertEquals("This account cannot log in with a password", ShadowToast.getTextOfLatestToast());
        assertEquals(hits, server.hits("/applogin"));
        fill("ann1", "pw");
        waitFor(() -> got.size() == 1);
        assertTrue(got.get(0).startsWith("13 {\"code\":0"));
        assertEquals("ann1", data(0).getString("username"));
        // The token handed to the game is the SDK's current KLSSO value.
        assertEquals(Beldelin.getKLSSO(), data(0).getString("token"));
        svc.logout(null, null);
        // relogin: the login dialog again, holding the saved user
        assertEquals("ann1", ((EditText) v("name")).getText().toString());
        assertEquals("pw", ((EditText) v("password")).getText().toString());
    }

    @Test
    public void cancelGivesCode1AndAFailedLoginAlsoRaisesError7() throws Exception {
        svc.login(null, null);
        // Cancelling the login dialog answers 13 with code 1.
        ShadowDialog.getLatestDialog().cancel();
        waitFor(() -> got.size() == 1);
        svc.login(null, null);
        // Failing the next /applogin makes the google button's login fail, which sends both a code
        // 1 login response and an error with code 7, so three messages in all.
        server.failNext("/applogin", 1);
        click("google");
        waitFor(() -> got.size() == 3);
        assertEquals("13 {\"code\":1}", got.get(0));
        assertEquals("13 {\"code\":1}", got.get(1));
        assertTrue(got.get(2).startsWith("7 "));
    }

    @Test
    public void autoRegistThenRegisterButtonLogInTheDevice() throws Exception {
        // The first call registers the device and logs it in without showing a dialog.
        svc.isAutoRegist();
        waitFor(() -> got.size() == 1);
        svc.isAutoRegist(); // later calls open the login dialog
        click("register");
        waitFor(() -> got.size() == 2);
        assertTrue(data(0).getString("username").endsWith("@mobile"));
        // The register button logs the same device account in again, so both usernames match and
        // end in "@mobile".
        assertEquals(data(0).getString("username"), data(1).getString("username"));
    }

    @Test
    public void serverIdRoleInfoAndLifecycleReachTheStub() throws Exception {
        Rec stub = new Rec();
        // Replacing the proxy's stub routes role info and lifecycle calls into Rec.
        BeldelinProxy.getInstance().stub = stub;
        svc.gameLoginCallback(new JSONObject("{\"zoneid\":\"7\",\"username\":\"Bob\",\"userlv\":\"3\",\"gameid\":\"g9\"}"));
        assertEquals("123007", Beldelin.getServerId());
        // Only the level-up reaches submitRoleInfo, with the role id and name from the login
        // callback and the new level 4, so the single role entry shows 4, not 3.
        svc.getRayUserLvUp(new JSONObject("{\"userlv\":\"4\"}"));
        svc.onGameStart();
        svc.onGameStop();
        svc.onGameNewIntent(new Intent());
        svc.onGameResume();
        svc.onGameRestart();
        svc.onGamePause();
        svc.onActivityResult(5, 6, null);
        svc.destroy();
        // The looper is idled before the check so that calls posted to the main thread are
        // recorded too.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("role g9 Bob 4", "onStart", "onStop", "onNewIntent", "onResume", "onRestart", "onPause", "result 5 6", "onDestroy"), stub.calls);
    }

    @Test
    public void purchaseLogsInChecksRealNameAndAPaidOrderIsConfirmed() throws Exception {
        server.addAccount("buyer6", "pw", null);
        List<Integer> paid = new ArrayList<>();
        // The original listener is kept so the replacement can record each code and still forward
        // it.
        Beldelin.PurchaseListener revenue = BeldelinProxy.getInstance().purchaseListener;
        BeldelinProxy.getInstance().setPurchaseSuccessListener((c, m) -> {
            paid.add(c);
            revenue.onComplete(c, m);
        });
        revenue.onComplete(0, "restored"); // paid before any purchase: only the game's receiver hears
        assertEquals(Arrays.asList("14 {\"code\":0}"), got);
        List<String> bought = new ArrayList<>();
        svc.purchase(new StoreItem("gem", "1", 0.99, 1), (c, d) -> bought.add(c + " " + d));
        fill("buyer6", "pw"); // nobody logged in: the login comes first
        // After the login, a real-name dialog appears because buyer6 was added with no id card.
        waitFor(() -> v("idcard") != null);
        ((EditText) v("realname")).setText("Li Lei");
        ((EditText) v("idcard")).setText("11010119900101123X");
        click("submit");
        waitFor(() -> v("confirm") != null);
        View confirm = v("confirm");
        // The first child of confirm's parent describes the order; for store item "1" its text
        // begins with gold_1.
        assertTrue(((TextView) ((ViewGroup) confirm.getParent()).getChildAt(0)).getText().toString().startsWith("gold_1"));
        click("channel");
        click("alipay");
        // The order info is marked paid before confirm, so the confirm gets a paid result and
        // makes exactly one payinterface request.
        PaymentApp.setPaid(((PayConfirmClickListener) shadowOf(confirm).getOnClickListener()).dialog.orderInfo);
        int hits = server.hits("/pay/alipay/payinterface.php");
        confirm.performClick();
        waitFor(() -> server.hits("/pay/alipay/payinterface.php") == hits + 1);
        // The success listener hears code 0 once, and the purchase's own listener gets 14 with
        // code 0.
        assertEquals(Arrays.asList(0), paid);
        assertEquals(Arrays.asList("14 {\"code\":0}"), bought);
    }

    @Test
    public void unpaidBadParametersAndExpiredLoginCloseThePurchase() throws Exception {
        server.addAccount("buyer7", "pw", "110101199001011234");
        svc.login(null, null);
        fill("buyer7", "pw");
        waitFor(() -> got.size() == 1);
        List<Integer> codes = new ArrayList<>();
        Beldelin.PurchaseDialogListener l = (c, m) -> codes.add(c);
        BeldelinProxy.getInstance().purchase(act, "gold_2", 600, 1, "{}", l);
        waitFor(() -> v("confirm") != null);
        View confirm = v("confirm");
        click("channel");
        click("weixin");
        confirm.performClick();
        // With weixin chosen and nothing paid, the purchase closes with code 1.
        waitFor(() -> codes.size() == 1);
        // alipay takes the amount in units with its cents
        List<String> alipay = new ArrayList<>();
        BeldelinProxy.getInstance().purchase(act, "gold_2", 1999, 1, "{}", (c, m) -> alipay.add(c + " " + m));
        waitFor(() -> v("confirm") != null);
        View confirmAlipay = v("confirm");
        click("channel");
        click("alipay");
        confirmAlipay.performClick();
        waitFor(() -> alipay.size() == 1);
        assertEquals("1 alipay unpaid 1999", alipay.get(0));
        // A negative amount is rejected with code -1 without a confirm dialog.
        BeldelinProxy.getInstance().purchase(act, "gold_2", -1, 1, "{}", l);
        waitFor(() -> codes.size() == 2);
        BeldelinProxy.getInstance().purchase(act, "gold_2", 600, 1, "{}", l);
        clear(Beldelin.class, "user"); // the login ends while the order is asked for
        waitFor(() -> codes.size() == 3);
        assertEquals(Arrays.asList(1, -1, -1), codes);
    }

    @Test
    public void exitAsksBeforeQuittingAndShowWebOpensThePage() throws Exception {
        List<String> done = new ArrayList<>();
        BeldelinProxy.getInstance().exit(act, new Beldelin.ExitCallback() {
            public void onNodialog() {
                done.add("none");
            }

            public void onComplete() {
                done.add("quit");
            }
        });
        // The exit dialog's title is awaited because the dialog shows only after posted work.
        waitFor(() -> "Exit".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> done.size() == 1);
        assertEquals("quit", done.get(0));
        String page = server.url() + "/help?a=1";
        BeldelinProxy.getInstance().showWeb(act, page, (c, m) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog web = ShadowDialog.getLatestDialog();
        // The WebView is the first child of the dialog's content view and must have loaded the
        // exact URL, query included.
        assertEquals(page, shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        // "qq.bbs" opens no new dialog, so the earlier web dialog stays the latest.
        BeldelinProxy.getInstance().showWeb(act, "qq.bbs", (c, m) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(web, ShadowDialog.getLatestDialog());

        // the game's onExit: Cancel keeps the game running, Quit finishes the activity
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // The reset ensures the wait below sees this round's dialog, not the previous round's.
            ShadowAlertDialog.reset();
            svc.onExit(new JSONObject(), null);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Cancel runs first, because after Quit finishes the activity a later round could not
            // show that it stays running.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, act.isFinishing());
        }
    }

    /** A stub that records what reaches it. */
    static final class Rec extends BeldelinProxyStubImpl {
        /**
         * Calls in arrival order, compared to the expected list as a whole.
         */
        final List<String> calls = new ArrayList<>();

        public void submitRoleInfo(Activity a, Bundle b) {
            // Only roleId, roleName and roleLevel are read from the Bundle.
            calls.add("role " + b.getString("roleId") + " " + b.getString("roleName") + " " + b.getString("roleLevel"));
        }

        public void onStart(Activity a) {
            calls.add("onStart");
        }

        public void onNewIntent(Activity a, Intent i) {
            calls.add("onNewIntent");
        }

        public void onStop(Activity a) {
            calls.add("onStop");
        }

        public void onResume(Activity a) {
            calls.add("onResume");
        }

        public void onRestart(Activity a) {
            calls.add("onRestart");
        }

        public void onPause(Activity a) {
            calls.add("onPause");
        }

        public void onActivityResult(Activity a, int req, int res, Intent d) {
            calls.add("result " + req + " " + res);
        }

        public void onDestroy(Activity a) {
            calls.add("onDestroy");
        }
    }
}
