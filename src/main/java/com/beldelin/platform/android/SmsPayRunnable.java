/*
 * Runs one SMS payment through the SMS proxy instance given at construction. The pay code, product
 * name, price and listener pass through unchanged, so the result reaches the listener from smsPay.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class SmsPayRunnable implements Runnable {
    final BeldelinProxy proxy;
    final BeldelinSmsProxy smsProxy;
    final Activity activity;
    final String payCode;
    final String productName;
    final int price;
    final Beldelin.PurchaseListener listener;

    SmsPayRunnable(BeldelinProxy beldelinProxy, BeldelinSmsProxy beldelinSmsProxy, Activity activity, String payCode, String productName, int price, Beldelin.PurchaseListener purchaseListener) {
        this.proxy = beldelinProxy;
        this.smsProxy = beldelinSmsProxy;
        this.activity = activity;
        this.payCode = payCode;
        this.productName = productName;
        this.price = price;
        this.listener = purchaseListener;
    }

    @Override
    public final void run() {
        // The stored smsProxy is used rather than getInstance(), so the payment goes to the
        // instance chosen when this runnable was created.
        this.smsProxy.smsPay(this.activity, this.payCode, this.productName, this.price, this.listener);
    }
}
