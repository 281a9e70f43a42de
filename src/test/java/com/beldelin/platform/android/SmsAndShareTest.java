/*
 * Tests the SMS channel path and picture sharing. init puts the test's SMS channel in the proxy's
 * metadata, sets a SIM operator and starts the SDK, and poll advances the looper clock in 100 ms
 * steps so the timed SMS init messages come due. Answers from init, smsPay, exit and share
 * callbacks are collected in got as strings and compared. The share tests build a small PNG in
 * memory, then serve or store it, and check that sharing starts an ACTION_SEND activity.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public class SmsAndShareTest extends SdkTestBase {
    private final List<String> got = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // without it, any file decodes as a picture
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    // SDK init with an SMS channel and a unicom SIM
    private void init(String smsChannel) {
        // Each test passes its own channel name, and it must be in the metadata before init reads
        // it.
        BeldelinProxy.getInstance().getMetaData().putString("Beldelin.smsChannel", smsChannel);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        // The callback records code and result, giving for example "init 0 unicom".
        BeldelinProxy.getInstance().init(activity, (c, r) -> got.add("init " + c + " " + r));
    }

    // Runs the main looper with its clock moving (SmsInitHandler polls every 500 ms) until c holds
    private static void poll(BooleanSupplier c) throws Exception {
        // waitFor alone idles without moving the clock, so timed messages would never come due;
        // idleFor advances 100 ms on each turn.
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return c.getAsBoolean(); });
    }

    @Test
    public void smsInitAnswersThroughTheSimOperatorsSdk() throws Exception {
        init("sms_init");
        poll(() -> got.size() == 1);
        assertEquals("init 0 unicom", got.get(0));
    }

    @Test
    public void smsPayAnswersUnpaidThenPaidAndRecordsThePurchase() throws Exception {
        init("sms_pay");
        poll(() -> got.size() == 1);
        BeldelinProxy.getInstance().smsPay(activity, "gold_1", "Gold", 600, (c, m) -> got.add(c + " " + m));
        // setPaid between the two calls makes the first answer unpaid with code 1 and the second
        // paid, which records one request at /pay/sms_pay/payinterface.php.
        com.smspay.SmsPaySdk.setPaid("gold_1");
        BeldelinProxy.getInstance().smsPay(activity, "gold_1", "Gold", 600, (c, m) -> got.add(c + " " + m));
        poll(() -> server.hits("/pay/sms_pay/payinterface.php") == 1);
        assertEquals(Arrays.asList("init 0 unicom", "1 unicom unpaid Gold 600", "0 gold_1"), got);
    }

    @Test
    public void smsPayBeforeInitHasFinishedInitsFirst() throws Exception {
        init("sms_early");
        BeldelinProxy.getInstance().smsPay(activity, "gold_2", "Gold", 100, (c, m) -> got.add(c + " " + m));
        poll(() -> got.size() == 2);
        // The two answers can arrive in either order, so the list is sorted before comparing.
        got.sort(null);
        assertEquals(Arrays.asList("1 unicom unpaid Gold 100", "init 0 unicom"), got);
    }

    @Test
    public void smsInitWithoutGameCodeOrChannelToastsAndStillAnswers() throws Exception {
        // Removing gameCode shows a toast, yet init still answers 0.
        BeldelinProxy.getInstance().getMetaData().remove("Beldelin.gameCode");
        init("sms_noconf");
        poll(() -> got.size() == 1);
        assertEquals("请配置Kunlun.gameCode为渠道编码", ShadowToast.getTextOfLatestToast());
        assertEquals("init 0 unicom", got.get(0));
    }

    @Test
    public void exitGoesThroughTheSmsProxyWithoutAChannel() throws Exception {
        init("sms_exit");
        poll(() -> got.size() == 1);
        BeldelinProxy.getInstance().exit(activity, new Beldelin.ExitCallback() {
            public void onNodialog() {
                got.add("nodialog");
            }

            public void onComplete() {
                got.add("exit");
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle());
        // Positive confirms the exit; onComplete adds "exit" after init's entry.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        poll(() -> got.size() == 2);
        assertEquals("exit", got.get(1));
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40 by 20 ARGB bitmap compressed as PNG at quality 100 gives real image bytes that
        // decode even with invalid data disallowed.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * n counts the answers expected so far, this share included; the last must be "0 share ok",
     * and reading the next started activity also consumes it.
     */
    private void assertShared(int n) throws Exception {
        poll(() -> got.size() == n);
        assertEquals("0 share ok", got.get(n - 1));
        assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void sharesADownloadedPictureThenTheCachedOne() throws Exception {
        server.putFile("share.png", png());
        BeldelinShare share = new BeldelinShare(activity);
        for (int i = 1; i <= 2; i++) {
            // The same URL is shared twice; one server hit shows the second share used the cached
            // file.
            share.shareImage(activity, "pic", server.url() + "/files/share.png", "hi", 2, 2, 30, 10, "", (c, m) -> got.add(c + " " + m));
            assertShared(i);
        }
        assertEquals(1, server.hits("/files/share.png"));
    }

    @Test
    public void sharesALocalPictureAndReportsAnUnreadableOne() throws Exception {
        File pic = new File(activity.getFilesDir(), "local.png"), text = new File(activity.getFilesDir(), "note.txt");
        Files.write(pic.toPath(), png());
        Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
        BeldelinShare share = new BeldelinShare(activity);
        share.shareLocalImage(activity, pic.getPath(), "hi", 2, 2, 30, 10, "", (c, m) -> got.add(c + " " + m));
        assertShared(1);
        // The text file can't be decoded as a picture, so the answer is "-1 share pic error" and
        // no send intent is checked.
        share.shareLocalImage(activity, text.getPath(), "", 0, 0, 0, 0, "", (c, m) -> got.add(c + " " + m));
        poll(() -> got.size() == 2);
        assertEquals("-1 share pic error", got.get(1));
    }
}
