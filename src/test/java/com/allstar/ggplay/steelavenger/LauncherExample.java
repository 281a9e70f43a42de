/*
 * Drives the whole game flow in one run against the local platform server. It registers an
 * account, launches GameActivity and accepts the policy, then logs in through the dialog and sends
 * the game-login callback. After that it starts an alipay purchase and confirms exit. Each step
 * lets the looper run before the next, because the SDK answers from background requests posted
 * back to the main thread. Every response the receiver gets is printed and its code kept, so the
 * login step can wait for code 13.
 */
package com.allstar.ggplay.steelavenger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.SdkTestBase;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example: the game engine's part. It runs the launcher against the platform
 * server's stand-in on loopback and prints every response the game receives. Not part of the
 * test run: `mvn -q test -Dtest=LauncherExample`.
 */
public class LauncherExample extends SdkTestBase {
    @Test
    public void run() throws Exception {
        // The account must exist on the server before the login dialog submits it.
        server.addAccount("demo", "secret", "110101199001011234");
        List<Integer> codes = new ArrayList<Integer>();
        GameAPI.setReceiver((code, data) -> {
            codes.add(code);
            System.out.println("game received " + code + ": " + data);
        });

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("privacy dialog shown; accepting it");
        policy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        System.out.println("login: typing demo / secret into the login dialog");
        // The login dialog's views are found by their tag strings, not by ids.
        GameAPI.platformAPI.login(new JSONObject(), null);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) view(login, "name")).setText("demo");
        ((EditText) view(login, "password")).setText("secret");
        view(login, "login").performClick();
        // Code 13 is the login response; waiting for it keeps the later steps from running with no
        // user.
        waitFor(() -> codes.contains(13));

        GameAPI.platformAPI.gameLoginCallback(new JSONObject("{\"zoneid\":\"7\",\"username\":\"Hero\",\"userlv\":\"5\",\"gameid\":\"r1\"}"));
        System.out.println("game login callback with zone 7: server id " + Beldelin.getServerId());

        System.out.println("purchase of item 1 through alipay (the payment app's stand-in answers unpaid)");
        GameAPI.platformAPI.purchase(new StoreItem("gold_pack", "1", 0.99, 1), null);
        idle();
        Dialog pay = ShadowDialog.getLatestDialog();
        // Opening the channel selector shows a second dialog, so alipay is looked up in the latest
        // dialog while confirm is clicked on the saved pay dialog.
        view(pay, "channel").performClick();
        view(ShadowDialog.getLatestDialog(), "alipay").performClick();
        view(pay, "confirm").performClick();
        idle();

        System.out.println("exit: confirming the quit dialog");
        GameAPI.platformAPI.onExit(new JSONObject(), null);
        idle();
        // The positive button confirms quitting; the activity's finishing state is printed only
        // after the looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("exit: game finishing " + game.isFinishing());
        System.out.println("done");
    }

    /**
     * Returns null when no view in the dialog carries the tag, so a click on the result would
     * throw.
     */
    private static View view(Dialog dialog, String tag) {
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** Lets the SDK's background requests answer (half a second of main-looper turns). */
    private static void idle() throws InterruptedException {
        // Uses the wall clock so waitFor keeps turning the looper for the whole interval; 500 ms
        // is under waitFor's 10 s limit, so this never times out.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
