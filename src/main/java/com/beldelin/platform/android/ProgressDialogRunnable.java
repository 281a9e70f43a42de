/*
 * Shows a progress dialog and replaces any earlier one of the same kind held in
 * BeldelinToastUtil's shared fields. Both fields are touched only under BeldelinToastUtil.lock,
 * which DismissDialogRunnable also takes when it clears them. The title chooses the kind: a
 * BeldelinProgressDialog showing only the message, or a platform ProgressDialog with both title
 * and message.
 */
package com.beldelin.platform.android;

import android.app.ProgressDialog;
import android.content.Context;

import com.beldelin.platform.widget.BeldelinProgressDialog;

final class ProgressDialogRunnable implements Runnable {
    final Context context;
    final String title;
    final String message;

    ProgressDialogRunnable(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        // A null context, title or message makes the call do nothing, while an empty title still
        // counts as present and picks the first branch.
        if (this.context != null && this.title != null && this.message != null) {
            try {
                synchronized (BeldelinToastUtil.lock) {
                    // An empty title selects the SDK's own progress dialog
                    if ("".equals(this.title)) {
                        // The old dialog is dismissed before the field is overwritten. Otherwise
                        // its window could stay on screen with no reference left to close it.
                        if (BeldelinToastUtil.beldelinProgressDialog != null) {
                            try {
                                BeldelinToastUtil.beldelinProgressDialog.dismiss();
                            } catch (Exception e) {
                            }
                            BeldelinToastUtil.beldelinProgressDialog = null;
                        }
                        BeldelinToastUtil.beldelinProgressDialog = new BeldelinProgressDialog(this.context, this.message);
                        BeldelinToastUtil.beldelinProgressDialog.show();
                    } else {
                        if (BeldelinToastUtil.progressDialog != null) {
                            try {
                                BeldelinToastUtil.progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                            BeldelinToastUtil.progressDialog = null;
                        }
                        BeldelinToastUtil.progressDialog = new ProgressDialog(this.context);
                        BeldelinToastUtil.progressDialog.setTitle(this.title);
                        BeldelinToastUtil.progressDialog.setMessage(this.message);
                        // Touches outside the dialog do not cancel it, so it stays up until it is
                        // dismissed through BeldelinToastUtil.
                        BeldelinToastUtil.progressDialog.setCanceledOnTouchOutside(false);
                        BeldelinToastUtil.progressDialog.show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
