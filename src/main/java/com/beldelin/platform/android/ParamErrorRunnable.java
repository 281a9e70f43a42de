/*
 * Handles bad payment parameters: it shows a fixed message, reports the purchase closed with -1
 * and that text, then dismisses the payment dialog.
 */
package com.beldelin.platform.android;

final class ParamErrorRunnable implements Runnable {
    final BeldelinPaymentAppDialog dialog;

    ParamErrorRunnable(BeldelinPaymentAppDialog beldelinPaymentAppDialog) {
        this.dialog = beldelinPaymentAppDialog;
    }

    @Override
    public final void run() {
        BeldelinToastUtil.showMessage(this.dialog.context, "参数错误");
        Beldelin.purchaseClose(-1, "参数错误");
        this.dialog.dismiss();
    }
}
