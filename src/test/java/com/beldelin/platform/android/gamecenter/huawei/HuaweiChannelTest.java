/*
 * Tests BeldelinProxy with the "huawei" channel against the HMSAgent double: connection retries
 * and update checks during init, login codes, account change, payments through HMS, a refused
 * order, role saving and exit. Setup selects the channel, writes the app and merchant ids, clears
 * the double's static fields and sets UNPAID as the next pay answer, but does not init; each test
 * calls init() itself. Login and pay outcomes are decided by the test through answerLogin and
 * answerNextPay, and listener results land in `got` as strings that the asserts look up by
 * content.
 */
package com.beldelin.platform.android.gamecenter.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.SdkTestBase;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HuaweiChannelTest extends SdkTestBase {
    private final List<String> got = new ArrayList<String>();
    private BeldelinProxy proxy;
    private Activity activity;

    @Before
    public void setUpHuawei() throws Exception {
        proxy = BeldelinProxy.getInstance();
        Bundle meta = proxy.getMetaData();
        meta.putString("Beldelin.channel", "huawei");
        // appId and cpId reappear as applicationID and merchantId in the pay request HMS receives.
        meta.putString("Beldelin.huawei.appId", "app7");
        meta.putString("Beldelin.huawei.cpId", "cp7");
        clear(HMSAgent.class, "failingConnects", "connected", "updateChecks");
        clear(HMSAgent.Game.class, "loginHandler", "savedPlayer");
        clear(HMSAgent.Pay.class, "lastRequest");
        // Tests that choose no pay answer start from UNPAID.
        HMSAgent.Pay.answerNextPay(HMSAgent.Pay.UNPAID);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init() throws Exception {
        proxy.init(activity, (code, result) -> got.add("init " + code));
        // Waits by content rather than by size, since earlier entries such as a failed init may
        // already be there.
        waitFor(() -> got.contains("init 0"));
    }

    private void login() throws Exception {
        proxy.doLogin(activity, (code, msg, user) -> got.add("login " + code + " " + (user == null ? null : user.getUname())));
        // The condition holds at once, so no login result is awaited here; each test answers the
        // login afterwards with HMSAgent.Game.answerLogin.
        waitFor(() -> true);
    }

    private void purchase() throws Exception {
        // Cleared so each purchase's assertion sees only its own entries, for example exactly
        // "success 0 gem" then "pay 0".
        got.clear();
        proxy.purchase(activity, "gem", 600, 1, "ci", (code, msg) -> got.add("pay " + code));
        waitFor(() -> got.stream().anyMatch(s -> s.startsWith("pay")));
    }

    private static GameUserData player(String id) {
        // Only the player id varies between calls; the other fields are fixed.
        return new GameUserData(1, id, 3, "sig", "1700000000");
    }

    @Test
    public void initConnectsAgainUntilHmsAnswersThenChecksForUpdatesOrEndsWithItsCode() throws Exception {
        // Two failed connects followed by a success must still end in "init 0" with one update
        // check.
        HMSAgent.failNextConnects(2);
        init();
        assertEquals(1, HMSAgent.updateChecks);
        HMSAgent.failNextConnects(Integer.MAX_VALUE); // HMS unreachable for good
        proxy.init(activity, (code, result) -> got.add("init " + code));
        // When HMS never connects, init ends with the double's NOT_CONNECTED code.
        waitFor(() -> got.contains("init " + HMSAgent.NOT_CONNECTED));
        // Still one: no update check runs when the connection never succeeds.
        assertEquals(1, HMSAgent.updateChecks);
    }

    @Test
    public void signedPlayerLogsInOnThePlatformAsPlayerAtHuawei() throws Exception {
        init();
        login();
        String id = "hw" + System.nanoTime();
        HMSAgent.Game.answerLogin(0, player(id));
        // The platform name is the HMS player id with "@huawei" appended.
        waitFor(() -> got.contains("login 0 " + id + "@huawei"));
    }

    @Test
    public void cancelledLoginIsMinus102AndAFailedOneMinus101() throws Exception {
        init();
        login();
        // Answer 7004 is expected to give -102 (cancelled); the other answer below, 6, gives -101
        // (failed).
        HMSAgent.Game.answerLogin(7004, null);
        waitFor(() -> got.contains("login -102 null"));
        login();
        HMSAgent.Game.answerLogin(6, null);
        waitFor(() -> got.contains("login -101 null"));
    }

    @Test
    public void accountChangeLogsOutAndLogsInAgain() throws Exception {
        init();
        proxy.logoutListener = msg -> got.add("logout " + msg);
        login();
        // Kept so the test can check that changing account shows a new dialog rather than leaving
        // this one the latest.
        Dialog loading = ShadowDialog.getLatestDialog();
        HMSAgent.Game.changeAccount();
        // A change of account reports a logout with message "success" before the new login is
        // answered.
        waitFor(() -> got.contains("logout success"));
        assertNotSame(loading, ShadowDialog.getLatestDialog());
        String id = "hw" + System.nanoTime();
        HMSAgent.Game.answerLogin(0, player(id));
        waitFor(() -> got.contains("login 0 " + id + "@huawei"));
    }

    @Test
    public void platformOrderIsPaidThroughHmsAndCancelOrUnpaidFail() throws Exception {
        init();
        login();
        HMSAgent.Game.answerLogin(0, player("hw" + System.nanoTime()));
        waitFor(() -> got.stream().anyMatch(s -> s.startsWith("login 0")));
        proxy.setPurchaseSuccessListener((code, msg) -> got.add("success " + code + " " + msg));
        HMSAgent.Pay.answerNextPay(0);
        purchase();
        assertEquals(Arrays.asList("success 0 gem", "pay 0"), got);
        PayReq req = HMSAgent.Pay.lastRequest;
        // 600 is sent as "6.00", i.e. 600 / 100 with two decimals, and the request carries a
        // 40-character sign.
        assertEquals(Arrays.asList("app7", "cp7", "6.00", 40), Arrays.asList(req.applicationID, req.merchantId, req.amount, req.sign.length()));
        // Answer 30000 should give -1.
        HMSAgent.Pay.answerNextPay(30000);
        purchase();
        assertEquals(Arrays.asList("pay -1"), got);
        purchase();
        // No new answer was set, so this purchase is expected to come back -2.
        assertEquals(Arrays.asList("pay -2"), got);
    }

    @Test
    public void refusedOrderGivesItsOwnCode() throws Exception {
        init();
        // The stale klsso makes the order step refuse the purchase, and its code 2 reaches the
        // listener.
        Beldelin.setUser(new BeldelinEntity("{\"retcode\":0,\"data\":{\"uid\":\"9\",\"uname\":\"x@huawei\",\"klsso\":\"stale\"}}"));
        purchase();
        assertEquals(Arrays.asList("pay 2"), got);
    }

    @Test
    public void roleInfoIsSavedThroughHmsAndExitLeavesTheDialogToTheGame() throws Exception {
        init();
        proxy.setBeldelinServerId("7");
        Bundle role = new Bundle();
        role.putString("roleLevel", "12");
        role.putString("roleName", "Ann");
        proxy.submitRoleInfo(activity, role);
        // Server id "7" is stored as area, roleLevel as rank and roleName as role.
        assertEquals(Arrays.asList("7", "12", "Ann"), Arrays.asList(HMSAgent.Game.savedPlayer.area, HMSAgent.Game.savedPlayer.rank, HMSAgent.Game.savedPlayer.role));
        proxy.exit(activity, new Beldelin.ExitCallback() {
            public void onNodialog() { got.add("no dialog"); }
            public void onComplete() { got.add("exit"); }
        });
        // onNodialog means the proxy shows no exit dialog of its own and leaves it to the game.
        waitFor(() -> got.contains("no dialog"));
    }
}
