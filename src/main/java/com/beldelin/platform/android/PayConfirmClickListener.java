/*
 * Confirm-button handler that posts message 1 to the payment dialog's handler, which dismisses the
 * dialog and starts the chosen channel's payment.
 */
package com.beldelin.platform.android;

import android.view.View;

final class PayConfirmClickListener implements View.OnClickListener {
    final BeldelinPaymentAppDialog dialog;

    PayConfirmClickListener(BeldelinPaymentAppDialog beldelinPaymentAppDialog) {
        this.dialog = beldelinPaymentAppDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.handler.sendEmptyMessage(1);
    }
}
