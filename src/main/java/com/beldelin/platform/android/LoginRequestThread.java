/*
 * Background thread that posts the login parameters to the configured app login API and handles
 * the JSON reply. On retcode 0 it stores the user, saves the name and credentials, and notifies
 * the listener with success. Any other retcode, or any exception, only shows a toast.
 */
package com.beldelin.platform.android;

import android.os.Bundle;

import org.json.JSONObject;

final class LoginRequestThread extends Thread {
    final AppLoginDialog dialog;
    final Bundle params;
    final Beldelin.DialogListener listener;

    LoginRequestThread(AppLoginDialog appLoginDialog, Bundle bundle, Beldelin.DialogListener dialogListener) {
        this.dialog = appLoginDialog;
        this.params = bundle;
        this.listener = dialogListener;
    }

    @Override
    public final void run() {
        try {
            String jsonData = BeldelinUtil.openUrl(BeldelinConf.getConf().getAppLoginApi().getUrl(""), "POST", this.params, "");
            // The progress dialog is hidden as soon as the request returns and before parsing, so
            // it is hidden on every path; the catch hides it again for failures.
            BeldelinToastUtil.hideProgressDialog();
            JSONObject jObj = new JSONObject(jsonData);
            int retCode = jObj.getInt("retcode");
            String msg = jObj.getString("retmsg");
            // The listener is called only on success, so failures reach the user only through
            // toasts.
            if (retCode == 0) {
                BeldelinEntity entity = new BeldelinEntity(jsonData);
                this.dialog.userEntity = entity;
                Beldelin.setUser(entity);
                AppLoginDialog.saveUsername(this.dialog.context, entity.getUname());
                // The saved password is the one this login sent.
                AppLoginDialog.saveCredentials(this.dialog.context, entity.getUname(), this.dialog.password);
                this.listener.onComplete(0, "success");
            } else if (retCode < 0) {
                BeldelinToastUtil.showMessage(this.dialog.context, this.dialog.lang.requestErrorTip());
            } else {
                BeldelinToastUtil.showMessage(this.dialog.context, msg);
            }
        } catch (Exception e) {
            BeldelinToastUtil.hideProgressDialog();
            BeldelinUtil.logd("BeldelinAppLogin", e.getMessage());
            BeldelinToastUtil.showMessage(this.dialog.context, this.dialog.lang.requestErrorTip());
        }
    }
}
