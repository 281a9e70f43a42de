/*
 * Login listener used before a purchase. On a successful login (code 0) it calls the proxy's
 * purchase with the goods id, price, count, extra info and listener it was built with. Any other
 * code tells the purchase listener -1 with "Login failure", and no purchase is made.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class PurchaseLoginListener implements Beldelin.LoginListener {
    final BeldelinProxy proxy;
    final Activity activity;
    final String goodsId;
    final int goodsPrice;
    final int goodsCount;
    final String extraInfo;
    final Beldelin.PurchaseDialogListener listener;

    PurchaseLoginListener(BeldelinProxy beldelinProxy, Activity activity, String goodsId, int goodsPrice, int goodsCount, String extraInfo, Beldelin.PurchaseDialogListener purchaseDialogListener) {
        this.proxy = beldelinProxy;
        this.activity = activity;
        this.goodsId = goodsId;
        this.goodsPrice = goodsPrice;
        this.goodsCount = goodsCount;
        this.extraInfo = extraInfo;
        this.listener = purchaseDialogListener;
    }

    @Override
    public final void onComplete(int code, String msg, BeldelinEntity entity) {
        if (code == 0) {
            this.proxy.purchase(this.activity, this.goodsId, this.goodsPrice, this.goodsCount, this.extraInfo, this.listener);
        } else {
            this.listener.onComplete(-1, "Login failure");
        }
    }
}
