/*
 * Checks how GameActivity and GameAPI deliver results to the game. Launching sends code 19 twice.
 * Accepting the privacy dialog stores a preference, so a second launch shows no dialog. A response
 * goes to its own listener when one is given, else to the registered receiver, and one sent before
 * any receiver exists is held until a receiver is set.
 */
package com.allstar.ggplay.steelavenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.beldelin.platform.android.SdkTestBase;
import com.cyverex.gameapi.GameAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameActivityTest extends SdkTestBase {
    /**
     * Collects each receiver call as "code data" in arrival order, so assertions can compare whole
     * sequences.
     */
    private final List<String> received = new ArrayList<String>();

    @Test
    public void launchSendsInitToTheGameAndKeepsAnAcceptedPolicy() throws Exception {
        // The receiver is set before the activity launches so that neither init message arrives
        // unheard.
        GameAPI.setReceiver((code, data) -> received.add(code + " " + data));
        Robolectric.buildActivity(GameActivity.class).setup();
        // once at setup, once more when the SDK's init completes
        waitFor(() -> received.size() == 2);
        assertEquals(Arrays.asList("19 {\"code\":0}", "19 {\"code\":0}"), received);

        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy Policy", shadowOf(policy).getTitle());
        // Clicking the negative button is what stores policy_ok as "yes"; the write is awaited on
        // the looper rather than read at once.
        policy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "yes".equals(app.getSharedPreferences("policy_setting", Context.MODE_PRIVATE).getString("policy_ok", "no")));

        // Reset drops the remembered dialog, so a null below means the second launch showed none.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(GameActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void responseGoesToItsListenerElseToTheGamesReceiver() throws Exception {
        List<String> own = new ArrayList<String>();
        GameAPI.outputResponse(13, new JSONObject("{\"code\":0}"), (code, data) -> own.add(code + " " + data));
        // No receiver is registered yet, so this response has to be held rather than dropped.
        GameAPI.outputResponse(26, "[]");
        GameAPI.setReceiver((code, data) -> received.add(code + " " + data));
        GameAPI.errorHandler(7, "login failed");
        assertEquals(Arrays.asList("13 {\"code\":0}"), own);
        // a response sent before the receiver registered waits for it
        assertEquals(Arrays.asList("26 []", "7 login failed"), received);
    }
}
