/*
 * Handles the result of a dialog shown before a purchase. Success starts the purchase through the
 * stub and dismisses the dialog, and on failure the dialog type decides what follows.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class RechargeDialogListener implements Beldelin.DialogListener {
    final BeldelinProxyStubImpl stub;
    final Activity activity;
    final String orderId;
    final int amount;
    final String itemName;
    final Beldelin.PurchaseDialogListener purchaseListener;
    final AppLoginDialog dialog;

    RechargeDialogListener(BeldelinProxyStubImpl stub, Activity activity, String orderId, int amount, String itemName, Beldelin.PurchaseDialogListener purchaseListener, AppLoginDialog dialog) {
        this.stub = stub;
        this.activity = activity;
        this.orderId = orderId;
        this.amount = amount;
        this.itemName = itemName;
        this.purchaseListener = purchaseListener;
        this.dialog = dialog;
    }

    @Override
    public final void onComplete(int code, String message) {
        if (code == 0) {
            this.stub.startPurchase(this.activity, this.orderId, this.amount, this.itemName, this.purchaseListener);
            this.dialog.dismiss();
            return;
        }
        // Types 5 and 7 still go on to the purchase. Types 4 and 6 report -101 with a message that
        // real-name verification is needed. Any other type produces no callback, and the failure
        // path leaves the dialog open in every case.
        String type = this.dialog.getDialogType(1000);
        if ("5".equals(type) || "7".equals(type)) {
            this.stub.startPurchase(this.activity, this.orderId, this.amount, this.itemName, this.purchaseListener);
        }
        if ("4".equals(type) || "6".equals(type)) {
            this.purchaseListener.onComplete(-101, "充值失败，需要实名认证");
        }
    }
}
