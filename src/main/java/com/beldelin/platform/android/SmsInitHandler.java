/*
 * Waits for the SMS configuration and then initialises the chosen SMS SDK. Each message's what
 * field is the attempt count, and the handler reposts itself until sdkReady is set or ten checks
 * have passed. It then picks the SDK, calls init with the callback and hides the progress dialog.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class SmsInitHandler extends Handler {
    final boolean readOperatorAgain;
    final Activity activity;
    final Beldelin.initCallback initCallback;

    SmsInitHandler(Looper looper, boolean readOperatorAgain, Activity activity, Beldelin.initCallback initCallback) {
        super(looper);
        this.readOperatorAgain = readOperatorAgain;
        this.activity = activity;
        this.initCallback = initCallback;
    }

    @Override
    public final void handleMessage(Message message) {
        // Poll up to ten times, every 500 ms, until the SMS SDK reports ready
        if (message.what < 10 && !BeldelinSmsProxy.sdkReady) {
            // Only the message with what 0 starts reading the config, so polling begins by sending
            // 0. The wait lasts at most about 5 seconds, ten 500 ms delays.
            if (message.what == 0) {
                BeldelinSmsProxy.readConfig(this.activity);
            }
            sendEmptyMessageDelayed(message.what + 1, 500L);
            return;
        }
        if (this.readOperatorAgain) {
            BeldelinSmsProxy.operator = BeldelinSmsProxy.getOperator(this.activity);
        }
        BeldelinSmsProxy.pickSdk();
        // If pickSdk leaves smsSdk null, init is skipped and the callback is never called, but the
        // progress dialog is still hidden.
        if (BeldelinSmsProxy.smsSdk != null) {
            BeldelinSmsProxy.smsSdk.init(this.activity, this.initCallback);
        }
        BeldelinToastUtil.hideProgressDialog();
    }
}
