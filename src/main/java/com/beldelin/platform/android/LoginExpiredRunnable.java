/*
 * Handles an expired login during payment: it shows a fixed message, reports the purchase closed
 * with code -1 and the same text, then dismisses the payment dialog.
 */
package com.beldelin.platform.android;

final class LoginExpiredRunnable implements Runnable {
    final BeldelinPaymentAppDialog dialog;

    LoginExpiredRunnable(BeldelinPaymentAppDialog beldelinPaymentAppDialog) {
        this.dialog = beldelinPaymentAppDialog;
    }

    @Override
    public final void run() {
        BeldelinToastUtil.showMessage(this.dialog.context, "用户登录信息失效，请重新登录");
        Beldelin.purchaseClose(-1, "用户登录信息失效，请重新登录");
        this.dialog.dismiss();
    }
}
