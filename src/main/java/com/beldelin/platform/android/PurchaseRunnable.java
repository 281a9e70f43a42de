package com.beldelin.platform.android;

import android.app.Activity;

/**
 * Passes the purchase arguments to the stub unchanged; the goods id, price, count, extra info and
 * listener all come from the caller.
 */
final class PurchaseRunnable implements Runnable {
    final BeldelinProxy proxy;
    final Activity activity;
    final String goodsId;
    final int goodsPrice;
    final int goodsCount;
    final String extraInfo;
    final Beldelin.PurchaseDialogListener listener;

    PurchaseRunnable(BeldelinProxy beldelinProxy, Activity activity, String goodsId, int goodsPrice, int goodsCount, String extraInfo, Beldelin.PurchaseDialogListener purchaseDialogListener) {
        this.proxy = beldelinProxy;
        this.activity = activity;
        this.goodsId = goodsId;
        this.goodsPrice = goodsPrice;
        this.goodsCount = goodsCount;
        this.extraInfo = extraInfo;
        this.listener = purchaseDialogListener;
    }

    @Override
    public final void run() {
        this.proxy.stub.purchase(this.activity, this.goodsId, this.goodsPrice, this.goodsCount, this.extraInfo, this.listener);
    }
}
