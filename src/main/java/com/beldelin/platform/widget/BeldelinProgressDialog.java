package com.beldelin.platform.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's own progress dialog: a spinner with a message and no title.
 */
public class BeldelinProgressDialog {
    private final ProgressDialog dialog;

    public BeldelinProgressDialog(Context context, String message) {
        this.dialog = new ProgressDialog(context);
        this.dialog.setMessage(message);
        // Back cannot close it; only dismiss() does.
        this.dialog.setCancelable(false);
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }
}
