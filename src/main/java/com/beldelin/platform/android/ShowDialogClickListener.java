/*
 * Click handler that shows the payment dialog's channel picker, whose entries report the chosen
 * channel through PaymentChannelClickListener.
 */
package com.beldelin.platform.android;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
    final BeldelinPaymentAppDialog dialog;

    ShowDialogClickListener(BeldelinPaymentAppDialog beldelinPaymentAppDialog) {
        this.dialog = beldelinPaymentAppDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.channelDialog.show();
    }
}
