/*
 * Click handler for one entry of the channel picker. It closes the picker and posts message 0,
 * carrying this listener's channel name, to the payment dialog's handler, which shows the name and
 * sets the pay channel.
 */
package com.beldelin.platform.android;

import android.os.Message;
import android.view.View;

final class PaymentChannelClickListener implements View.OnClickListener {
    final String channelName;
    final BeldelinPaymentAppDialog dialog;

    PaymentChannelClickListener(BeldelinPaymentAppDialog beldelinPaymentAppDialog, String channelName) {
        this.dialog = beldelinPaymentAppDialog;
        this.channelName = channelName;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.channelDialog.dismiss();
        Message msg = new Message();
        msg.what = 0;
        msg.obj = this.channelName;
        this.dialog.handler.sendMessage(msg);
    }
}
