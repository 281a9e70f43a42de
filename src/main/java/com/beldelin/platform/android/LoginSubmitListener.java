package com.beldelin.platform.android;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Submit handler for the credential login form: checks the password field and the name field, then
 * hands both to the dialog's credential login.
 */
final class LoginSubmitListener implements View.OnClickListener {
    final AppLoginDialog dialog;
    final EditText passwordInput;
    final EditText nameInput;
    final Beldelin.DialogListener listener;

    LoginSubmitListener(AppLoginDialog appLoginDialog, EditText passwordInput, EditText nameInput, Beldelin.DialogListener dialogListener) {
        this.dialog = appLoginDialog;
        this.passwordInput = passwordInput;
        this.nameInput = nameInput;
        this.listener = dialogListener;
    }

    @Override
    public final void onClick(View v) {
        AppLoginDialog.hideKeyboard(this.dialog, v);
        // The values are stored on the dialog before validation, so the dialog keeps the last
        // typed input even when a check below fails.
        this.dialog.pendingPassword = this.passwordInput.getText().toString();
        if (TextUtils.isEmpty(this.dialog.pendingPassword)) {
            BeldelinToastUtil.showMessage(this.dialog.context, this.dialog.lang.emptyTextTip());
            return;
        }
        this.dialog.pendingName = this.nameInput.getText().toString();
        // A non-empty name that does not pass isPasswordAccount is refused with a toast and
        // nothing is sent.
        if (!AppLoginDialog.isPasswordAccount(this.dialog.pendingName)) {
            BeldelinToastUtil.showMessage(this.dialog.context, this.dialog.lang.invalidNameTip());
            return;
        }
        BeldelinToastUtil.hideProgressDialog();
        AppLoginDialog.loginWithCredentials(this.dialog, this.dialog.pendingName, this.dialog.pendingPassword, this.listener);
    }
}
