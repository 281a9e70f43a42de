/*
 * Init callback that continues a pending SMS payment by calling smsPay on the proxy with the
 * stored activity, product, item name, price and listener.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class SmsPayAfterInitCallback implements Beldelin.initCallback {
    final BeldelinSmsProxy proxy;
    final Activity activity;
    final String productId;
    final String itemName;
    final int price;
    final Beldelin.PurchaseListener listener;

    SmsPayAfterInitCallback(BeldelinSmsProxy proxy, Activity activity, String productId, String itemName, int price, Beldelin.PurchaseListener listener) {
        this.proxy = proxy;
        this.activity = activity;
        this.productId = productId;
        this.itemName = itemName;
        this.price = price;
        this.listener = listener;
    }

    @Override
    public final void onComplete(int code, Object result) {
        // The init code and result are ignored, so the payment is attempted even when
        // initialisation reported a failure.
        this.proxy.smsPay(this.activity, this.productId, this.itemName, this.price, this.listener);
    }
}
