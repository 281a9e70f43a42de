/*
 * Exercises the SDK's background work and measures it through the server's request counters. It
 * covers the update check at init and login, user tracking and the stored indulge time, the update
 * dialog for three kinds of release, and retries of a failed update check and tracker start. It
 * also checks the order list, which keeps an unconfirmed purchase on disk and resends it. The
 * server is shared across tests and its counts only grow, so each test reads a count before acting
 * and compares afterwards. The release is reset after each test so later tests don't inherit it.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class BackgroundServicesTest extends SdkTestBase {
    private final List<String> got = new ArrayList<String>();
    /**
     * Built when JUnit constructs the test instance, which happens before SdkTestBase.resetSdk
     * runs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void noRelease() {
        // Puts the package's release back to version "0", not forced, so the releases set here
        // don't carry over to later tests on the shared server.
        server.setRelease(this.activity.getPackageName(), "0", "/", false, 0, "");
    }

    @Test
    public void loginPassesTheUpdateCheckThenTracksTheUserAndStoresIndulgeTime() throws Exception {
        // nanoTime makes the name unique, since accounts added to the shared server persist across
        // tests.
        String name = "bg" + System.nanoTime();
        server.addAccount(name, "pw", "110101199001011234");
        // Counts are read before init so the later checks measure only this test's requests.
        int updates = server.hits("/update"), regist = server.hits("/tracker/regist.php");
        BeldelinProxy.getInstance().init(this.activity, (c, r) -> { });
        BeldelinProxy.getInstance().doLogin(this.activity, (c, m, e) -> got.add(c + " " + e.getUname()));
        View v = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) v.findViewWithTag("name")).setText(name);
        ((EditText) v.findViewWithTag("password")).setText("pw");
        v.findViewWithTag("login").performClick();
        waitFor(() -> got.size() == 1);
        assertEquals("0 " + name, got.get(0));
        assertTrue(server.hits("/update") >= updates + 2); // init's check and the login's
        // The indulge time and the tracker registration finish after the login callback, so they
        // are awaited rather than asserted at once.
        waitFor(() -> "86400".equals(BeldelinConf.getValue("indulgeTime")) && server.hits("/tracker/regist.php") > regist);
    }

    @Test
    public void updateDialogShowsItsStringsCancelPassesOnOneForcedOffersExit() throws Exception {
        // Version "9.0" with a file under the server and type 0 gives a prompt that can be
        // cancelled.
        server.setRelease(this.activity.getPackageName(), "9.0", server.url() + "/files/g.apk", false, 0, "Fixes");
        BeldelinUpdater.getInstance().checkUpdateWithCallback(this.activity, (c, m) -> got.add(c + " " + m));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(d).getTitle().toString());
        assertEquals("Fixes", shadowOf(d).getMessage().toString());
        assertEquals("Update", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> got.size() == 1);
        // A cancel is passed on to the callback with code 1.
        assertEquals("1 Update canceled.", got.get(0));

        // a release that is a link (type 2) opens the whole link
        String link = "https://play.example/store/details?id=" + this.activity.getPackageName();
        server.setRelease(this.activity.getPackageName(), "9.0", link, false, 2, "Store");
        BeldelinUpdater.getInstance().checkUpdateWithCallback(this.activity, (c, m) -> got.add(c + " " + m));
        // Waits for a different dialog instance, not just a non-null one, because the first dialog
        // stays the latest until the new check shows its own.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
        AlertDialog store = ShadowAlertDialog.getLatestAlertDialog();
        store.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts an activity whose data string must be the whole link, query
        // included.
        waitFor(() -> shadowOf(this.app).peekNextStartedActivity() != null);
        assertEquals(link, shadowOf(this.app).getNextStartedActivity().getDataString());

        // a forced update can't be cancelled: its negative button exits (not clicked: it ends the JVM)
        server.setRelease(this.activity.getPackageName(), "9.0", server.url() + "/files/g.apk", true, 0, "Must");
        BeldelinUpdater.getInstance().checkUpdateWithCallback(this.activity, (c, m) -> got.add(c + " " + m));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != store);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Must", shadowOf(forced).getMessage().toString());
        assertEquals("Exit", forced.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void failedUpdateCheckIsRetriedAndAfterThreeRetriesPassesOnThree() throws Exception {
        // Four failures cover the first request and all three retries, so every attempt fails and
        // the callback gets code 3, after before + 4 hits in all.
        server.failNext("/update", 4);
        int before = server.hits("/update");
        BeldelinUpdater.getInstance().checkUpdateWithCallback(this.activity, (c, m) -> got.add("" + c));
        // each retry waits 5 s
        waitFor(() -> server.hits("/update") >= before + 2);
        waitFor(() -> server.hits("/update") >= before + 3);
        waitFor(() -> got.size() == 1);
        assertEquals("3", got.get(0));
        assertTrue(server.hits("/update") >= before + 4);
    }

    @Test
    public void startTrackerAtInitIsRetriedUntilItStoresTheToken() throws Exception {
        // With two failures the token can only be stored on the third call, hence at least before
        // + 3 hits.
        server.failNext("/tracker/start.php", 2);
        int before = server.hits("/tracker/start.php");
        BeldelinProxy.getInstance().init(this.activity, (c, r) -> { });
        // The token must match 32 lowercase hex characters, so an empty or unset value doesn't end
        // the wait.
        waitFor(() -> BeldelinConf.getValue("token").matches("[0-9a-f]{32}"));
        assertTrue(server.hits("/tracker/start.php") >= before + 3);
    }

    @Test
    public void unconfirmedOrderIsKeptThenResentAndItsFileRemoved() throws Exception {
        BeldelinOrderListUtil util = Beldelin.orderListUtil;
        // the looper thread's schedule has started (its first message drops what is queued)
        waitFor(() -> util.handler != null && util.handler.hasMessages(1));
        String path = "/pay/beldelin/payinterface.php";
        server.failNext(path, 1);
        // With the next payinterface request failing, platFormPurchase returns a result starting
        // "-1:" and leaves one file for the order in orderDir.
        assertTrue(util.platFormPurchase(order("g1")).startsWith("-1:"));
        assertEquals(1, util.orderDir.listFiles().length);

        // a confirmed order reports its parsed code, then the kept one is resent and its file goes
        util.platFormPurchase(order("g2"), (c, m) -> got.add(c + " " + m));
        // Waits for both the callback and the empty directory, because the kept order g1 is resent
        // after g2's answer.
        waitFor(() -> got.size() == 1 && util.orderDir.listFiles().length == 0);
        assertEquals("0 purchase recorded", got.get(0));
    }

    /**
     * Builds the smallest order Bundle the tests use: only channel (beldelin) and goods_id are
     * set.
     */
    private static Bundle order(String goods) {
        Bundle b = new Bundle();
        b.putString("channel", "beldelin");
        b.putString("goods_id", goods);
        return b;
    }
}
