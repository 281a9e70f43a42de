/*
 * Click handler that hides the soft keyboard for the clicked view through the dialog, then starts
 * the dialog's automatic registration.
 */
package com.beldelin.platform.android;

import android.view.View;

final class DefaultLoginClickListener implements View.OnClickListener {
    final AppLoginDialog dialog;

    DefaultLoginClickListener(AppLoginDialog appLoginDialog) {
        this.dialog = appLoginDialog;
    }

    @Override
    public final void onClick(View v) {
        AppLoginDialog.hideKeyboard(this.dialog, v);
        this.dialog.autoRegister();
    }
}
