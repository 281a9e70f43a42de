/*
 * Handler callback for the order retry loop. Message 0 clears the queued messages, and each later
 * message resubmits every order file in the order directory. Each message then schedules the next
 * one after the delay at its own index in retryDelays.
 */
package com.beldelin.platform.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class OrderListHandlerCallback implements Handler.Callback {
    final BeldelinOrderListUtil util;

    OrderListHandlerCallback(BeldelinOrderListUtil beldelinOrderListUtil) {
        this.util = beldelinOrderListUtil;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        boolean result = false;
        // Until both the handler and the order directory are set, the message is left unhandled,
        // false is returned, and no next message is scheduled.
        if (this.util.handler != null && this.util.orderDir != null) {
            result = true;
            BeldelinUtil.logd("BeldelinOrderListUtil", "callback:" + msg.what);
            // message 0 drops pending retries; later ones resubmit every stored order
            if (msg.what == 0) {
                // This removal runs before the scheduling below, so the newly queued message 1
                // survives it.
                this.util.handler.removeCallbacksAndMessages(null);
            } else {
                File[] files = this.util.orderDir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        Bundle params = BeldelinUtil.decodeUrl(BeldelinUtil.readFile(f));
                        params.putString("filePath", f.getPath());
                        this.util.platFormPurchase(params);
                    }
                }
                BeldelinUtil.logd("BeldelinOrderListUtil", "handleList:" + (files == null ? 0 : files.length));
            }
            // With n delays, messages 0 to n-1 each schedule one more, and message n ends the
            // loop. For example, with 3 delays, message 2 queues message 3 after retryDelays[2],
            // and message 3 queues nothing.
            if (msg.what < BeldelinOrderListUtil.retryDelays.length) {
                this.util.handler.sendEmptyMessageDelayed(msg.what + 1, BeldelinOrderListUtil.retryDelays[msg.what]);
            }
        }
        return result;
    }
}
