/*
 * Click handler that hides the keyboard for the clicked view and starts a third-party login on the
 * dialog with the "googleAppLogin" type.
 */
package com.beldelin.platform.android;

import android.view.View;

final class GoogleLoginClickListener implements View.OnClickListener {
    final AppLoginDialog dialog;

    GoogleLoginClickListener(AppLoginDialog appLoginDialog) {
        this.dialog = appLoginDialog;
    }

    @Override
    public final void onClick(View v) {
        AppLoginDialog.hideKeyboard(this.dialog, v);
        this.dialog.loginWithThirdParty("googleAppLogin");
    }
}
