/*
 * Background thread that submits one purchase through the order list util, retries unfinished
 * purchases, and then reports the parsed result to the listener if one was given.
 */
package com.beldelin.platform.android;

import android.os.Bundle;
import android.text.TextUtils;

final class PlatformPurchaseThread extends Thread {
    final BeldelinOrderListUtil util;
    final Bundle params;
    final Beldelin.PurchaseListener listener;

    PlatformPurchaseThread(BeldelinOrderListUtil beldelinOrderListUtil, Bundle bundle, Beldelin.PurchaseListener purchaseListener) {
        this.util = beldelinOrderListUtil;
        this.params = bundle;
        this.listener = purchaseListener;
    }

    @Override
    public final void run() {
        // The result is parsed as "code:message"; an empty or non-numeric code becomes -1 and a
        // missing message becomes "Error data.".
        String[] splitStr = this.util.platFormPurchase(this.params).split(":");
        // Unfinished purchases are retried before the listener hears this result, and they are
        // retried even when there is no listener.
        this.util.doUnFinishedPurchase();
        if (this.listener != null) {
            // For example, "0:ok" gives code 0 and message "ok", while "-5:x" gives -1 because the
            // minus sign is not a digit. With "a:b:c", only "b" is reported as the message.
            int code = !TextUtils.isEmpty(splitStr[0]) && TextUtils.isDigitsOnly(splitStr[0]) ? Integer.parseInt(splitStr[0]) : -1;
            this.listener.onComplete(code, splitStr.length > 1 ? splitStr[1] : "Error data.");
        }
    }
}
