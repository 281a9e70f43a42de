/*
 * Handler behind the payment dialog, fed by the channel and confirm listeners. Message 0 with a
 * channel name updates the label and looks the name up in channelMap to set payChannel. Message 1
 * dismisses the dialog and starts payment through whichever channel payChannel names.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PaymentAppHandler extends Handler {
    final BeldelinPaymentAppDialog dialog;

    PaymentAppHandler(BeldelinPaymentAppDialog beldelinPaymentAppDialog, Looper looper) {
        super(looper);
        this.dialog = beldelinPaymentAppDialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        BeldelinUtil.logd("com.beldelin.platform.android.BeldelinPaymentAppDialog", "msg.what:" + msg.what + ":msg.obj:" + msg.obj);
        // Message 0 is ignored when it carries no object or when the label is not built yet. A
        // name missing from channelMap sets payChannel to null, so a later confirm starts no
        // payment.
        if (msg.what == 0 && msg.obj != null && this.dialog.channelLabel != null) {
            this.dialog.channelLabel.setText("使用" + msg.obj);
            this.dialog.payChannel = BeldelinPaymentAppDialog.channelMap.get(msg.obj);
        } else if (msg.what == 1) {
            this.dialog.dismiss();
            if ("alipay".equals(this.dialog.payChannel)) {
                // Alipay receives the amount in units with its cents, so 1999 becomes "19.99"; the
                // other channels receive amount unchanged.
                Beldelin.alipayPurchase(this.dialog.context, this.dialog.orderInfo, String.valueOf(this.dialog.amount / 100.0));
            }
            if ("qqpay".equals(this.dialog.payChannel)) {
                // The qqpay path requires the dialog's context to be an Activity, otherwise the
                // cast throws.
                Beldelin.qqPurchase((Activity) this.dialog.context, String.valueOf(this.dialog.amount), this.dialog.orderInfo, "");
            }
            if ("weixin".equals(this.dialog.payChannel)) {
                Beldelin.weixinPurchase(this.dialog.context, this.dialog.orderInfo, this.dialog.amount);
            }
            // umf is always called with "alipay" as its last argument, whatever channel the label
            // shows.
            if ("umf".equals(this.dialog.payChannel)) {
                Beldelin.umfPurchase(this.dialog.context, this.dialog.orderInfo, this.dialog.amount, "alipay");
            }
        }
    }
}
