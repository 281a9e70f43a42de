/*
 * Dialog listener for the app login. A zero code posts message 0 to the dialog's main handler. Any
 * other code is mapped, through the dialog type, to a result for the dialog's login listener.
 */
package com.beldelin.platform.android;

final class LoginResultCallback implements Beldelin.DialogListener {
    final AppLoginDialog dialog;

    LoginResultCallback(AppLoginDialog appLoginDialog) {
        this.dialog = appLoginDialog;
    }

    @Override
    public final void onComplete(int code, String msg) {
        if (code == 0) {
            this.dialog.mainHandler.sendEmptyMessage(0);
            return;
        }
        // Any non-zero code is resolved by the dialog type; types outside the listed ones report
        // nothing.
        String type = this.dialog.getDialogType(1000);
        // Types 2, 7 and 6 report success with the dialog's stored user entity, while type 1
        // reports -102 with a null entity.
        if ("2".equals(type) || "7".equals(type) || "6".equals(type)) {
            this.dialog.loginListener.onComplete(0, this.dialog.lang.loginSuccessTip(), this.dialog.userEntity);
        }
        if ("1".equals(type)) {
            this.dialog.loginListener.onComplete(-102, this.dialog.lang.loginFailTip(), null);
        }
    }
}
