/*
 * Holds a login result until an update check for the login's activity ends, then passes the code,
 * message and entity on through LoginUpdateResult.
 */
package com.beldelin.platform.android;

final class LoginUpdateCallback implements Beldelin.LoginListener {
    final LoginRunnable loginRunnable;

    LoginUpdateCallback(LoginRunnable loginRunnable) {
        this.loginRunnable = loginRunnable;
    }

    @Override
    public final void onComplete(int code, String msg, BeldelinEntity entity) {
        BeldelinUpdater.getInstance().checkUpdateWithCallback(this.loginRunnable.activity, new LoginUpdateResult(this, code, msg, entity));
    }
}
