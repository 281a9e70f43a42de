package com.beldelin.platform.android;

/**
 * Delays the login result until checkUpdateWithCallback finishes.
 */
final class LoginUpdateCallback implements Beldelin.LoginListener {
    final LoginRunnable loginRunnable;

    LoginUpdateCallback(LoginRunnable loginRunnable) {
        this.loginRunnable = loginRunnable;
    }

    @Override
    public final void onComplete(int arg0, String arg1, BeldelinEntity arg2) {
        BeldelinUpdater.getInstance().checkUpdateWithCallback(this.loginRunnable.activity, new LoginUpdateResult(this, arg0, arg1, arg2));
    }
}
