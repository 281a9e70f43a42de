/*
 * Tests, under Robolectric, how BeldelinProxy drives the HDSDK test double when the channel is
 * "hdg": init, login, cancel, re-login, unpaid and paid purchases, a refused order, role reports,
 * lifecycle calls and exit. Each listener appends a one-line string to `got`, and HDSDK records
 * each call it receives in `HDSDK.calls`, so every test compares both lists in order. Setup
 * selects the channel, resets the double, inits the proxy and waits for its answer, so every test
 * starts with "init ..." as the only entry of `got`. Callbacks arrive asynchronously, so each step
 * waits until `got` reaches an expected size.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.allstar.ggplay.steelavenger.GameActivity;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.SdkTestBase;
import com.cyverex.androidkunlun.AndroidBeldeLinService;
import com.cyverex.gameapi.GameAPI;
import com.hdsdk.HDSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HdgChannelTest extends SdkTestBase {
    /**
     * Order matters because tests assert positions; index 0 is always the init answer from setup.
     */
    private final List<String> got = new ArrayList<String>();
    private BeldelinProxy proxy;
    private Activity activity;

    @Before
    public void hdg() throws Exception {
        proxy = BeldelinProxy.getInstance();
        // The channel is written into the proxy's metadata ahead of the init call further down
        // this setup.
        proxy.getMetaData().putString("Beldelin.channel", "hdg");
        HDSDK.calls.clear();
        // The class rather than an instance is passed, so these named fields and the call list are
        // reset per test; otherwise one test's pending login or paid flag would carry into the
        // next.
        clear(HDSDK.class, "pendingLogin", "paid");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        proxy.init(activity, (code, result) -> got.add("init " + code));
        // After this, `got` holds exactly one entry, and the sizes the tests wait for (2, 3, 4, 5)
        // count from it.
        waitFor(() -> got.size() == 1);
    }

    private Beldelin.LoginListener loginListener() {
        // The user name is appended only when a user comes back, so a failed login reads "login
        // -102" with no trailing space.
        return (code, msg, user) -> got.add("login " + code + (user == null ? "" : " " + user.getUname()));
    }

    private String login() throws Exception {
        // nanoTime gives each call a distinct uid, which lets the re-login test tell the second
        // account from the first.
        String uid = "hdg" + System.nanoTime();
        proxy.doLogin(activity, loginListener());
        // signIn on the double answers the login that doLogin opened; the test requires it to
        // report true.
        assertTrue(HDSDK.signIn(uid, "token"));
        // Two entries: the init answer and this login's answer.
        waitFor(() -> got.size() == 2);
        return uid;
    }

    @Test
    public void initAndLoginReachTheListener() throws Exception {
        String uid = login();
        // The platform user name is the HDSDK uid with "@hdg" appended.
        assertEquals(Arrays.asList("init 0", "login 0 " + uid + "@hdg"), got);
        assertEquals(Arrays.asList("init:", "Login:"), HDSDK.calls);

        // from the launcher: the role report right after login has no level yet, so it sends 1
        Robolectric.buildActivity(GameActivity.class).setup();
        // Cleared so the indexes below count only the calls caused by the game's own login.
        HDSDK.calls.clear();
        GameAPI.platformAPI.login(new JSONObject(), null);
        assertTrue(HDSDK.signIn(uid, "token"));
        // Three calls are awaited, but only the second and third are checked.
        waitFor(() -> HDSDK.calls.size() == 3);
        assertTrue(HDSDK.calls.get(1).startsWith("LoginReport:"));
        // With no role known, the role id and name print as null and the level as 1, followed by
        // 0, the server id and the server id prefixed with "s".
        assertEquals("SubmitData:null,null,1,0," + Beldelin.getServerId() + ",s" + Beldelin.getServerId(), HDSDK.calls.get(2));
    }

    @Test
    public void cancelledLogin() throws Exception {
        proxy.doLogin(activity, loginListener());
        assertTrue(HDSDK.cancelLogin());
        waitFor(() -> got.size() == 2);
        // -102 is the code a cancelled login gives the listener.
        assertEquals("login -102", got.get(1));
    }

    @Test
    public void reLoginTellsLogoutFirst() throws Exception {
        login();
        // Set after the first login, so the only logout recorded is the one caused by reLogin.
        proxy.logoutListener = msg -> got.add("logout " + msg);
        proxy.reLogin(activity, loginListener());
        assertTrue(HDSDK.signIn("hdgOther" + System.nanoTime(), "token2"));
        // Four entries: init, first login, the logout and the second login.
        waitFor(() -> got.size() == 4);
        assertEquals("logout reLogin", got.get(2));
        assertTrue(got.get(3).matches("login 0 hdgOther\\d+@hdg"));
        // After "init:" and "Login:", re-login reaches HDSDK as ChangeAccount.
        assertEquals("ChangeAccount:", HDSDK.calls.get(2));
    }

    @Test
    public void purchaseUnpaidThenPaid() throws Exception {
        login();
        proxy.setPurchaseSuccessListener((code, msg) -> got.add("success " + code + " " + msg));
        // The price 1999 shows up as 19 in the Order call below, the whole part of 1999 / 100.
        proxy.purchase(activity, "gem", 1999, 1, "info", (code, msg) -> got.add("pay " + code));
        waitFor(() -> got.size() == 3);
        // HDSDK has not marked this order paid, so the listener gets -2.
        assertEquals("pay -2", got.get(2));
        // The order id is digits followed by "___", and the callback URL is the hdg pay interface;
        // the call itself is the failure message.
        assertTrue(HDSDK.calls.get(2), HDSDK.calls.get(2).matches("Order:19,gem,gem,\\d+___,http.*/pay/hdg/payinterface\\.php,.*"));

        // Marks the next order paid, so the second purchase fires the success listener before the
        // purchase listener.
        HDSDK.payNextOrder();
        proxy.purchase(activity, "gem", 1999, 1, "info", (code, msg) -> got.add("pay " + code));
        waitFor(() -> got.size() == 5);
        assertEquals(Arrays.asList("success 0 gem", "pay 0"), got.subList(3, 5));
    }

    @Test
    public void refusedOrderCodeReachesTheListener() throws Exception {
        // a user whose session the server does not know
        Beldelin.setUser(new BeldelinEntity("{\"retcode\":0,\"data\":{\"uid\":\"1\",\"uname\":\"x@hdg\",\"klsso\":\"gone\",\"isnew\":0}}"));
        proxy.purchase(activity, "gem", 600, 1, "info", (code, msg) -> got.add("pay " + code));
        waitFor(() -> got.size() == 2);
        // 2 matches the retcode the order step gives for a klsso that has no session ("login
        // expired").
        assertEquals("pay 2", got.get(1));
        // Only the init call is recorded: a refused order never reaches HDSDK.
        assertEquals(Arrays.asList("init:"), HDSDK.calls);
    }

    @Test
    public void gamesRoleReportReachesSubmitData() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        // The cast expects the launcher activity built above to have set an AndroidBeldeLinService
        // as the platform API.
        AndroidBeldeLinService game = (AndroidBeldeLinService) GameAPI.platformAPI;
        // Zone "7" is expected to come out as server id 123007 in both reported calls, with
        // gameid, username and userlv as role id, name and level.
        game.gameLoginCallback(new JSONObject("{\"zoneid\":\"7\",\"username\":\"Hero\",\"userlv\":\"12\",\"gameid\":\"r9\"}"));
        HDSDK.calls.clear();
        game.updateRoleInfo();
        assertEquals(Arrays.asList("LoginReport:,123007", "SubmitData:r9,Hero,12,0,123007,s123007"), HDSDK.calls);
    }

    @Test
    public void lifecycleAndExitReachHdsdk() throws Exception {
        Intent intent = new Intent("hdg.test");
        proxy.onStart(activity);
        proxy.onNewIntent(activity, intent);
        proxy.onResume(activity);
        proxy.onPause(activity);
        proxy.onStop(activity);
        proxy.onRestart(activity);
        proxy.onActivityResult(activity, 5, -1, null);
        proxy.onDestroy(activity);
        proxy.exit(activity, new Beldelin.ExitCallback() {
            public void onNodialog() { got.add("no dialog"); }
            public void onComplete() { got.add("exit"); }
        });
        waitFor(() -> got.size() == 2);
        // onNewIntent reaches HDSDK as "NewInstance:" plus the intent's text, and onActivityResult
        // passes request code, result code and null data through unchanged.
        assertEquals(Arrays.asList("init:", "Start:", "NewInstance:" + intent, "Resume:", "Pause:", "Stop:", "ReStart:",
                "ActivityResult:5,-1,null", "Destroy:", "Exit:"), HDSDK.calls);
        // HDSDK shows no exit dialog, so the callback is onNodialog rather than onComplete.
        assertEquals("no dialog", got.get(1));

        // the game's onExit: HDSDK has no dialog, so the SDK's own asks, and Quit finishes the game
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Reset so the latest dialog can only be the one onExit opens.
        ShadowAlertDialog.reset();
        GameAPI.platformAPI.onExit(new JSONObject(), null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The positive button is the Quit choice; pressing it should make the game activity
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(game::isFinishing);
    }
}
