package com.beldelin.platform.android;

/**
 * Passes the stored login result on after the update check, ignoring the check's own code and
 * message.
 */
final class LoginUpdateResult implements BeldelinUpdater.Callback {
    final int code;
    final String msg;
    final BeldelinEntity entity;
    final LoginUpdateCallback callback;

    LoginUpdateResult(LoginUpdateCallback loginUpdateCallback, int i, String str, BeldelinEntity beldelinEntity) {
        this.callback = loginUpdateCallback;
        this.code = i;
        this.msg = str;
        this.entity = beldelinEntity;
    }

    @Override
    public final void onComplete(int arg0, String arg1) {
        this.callback.loginRunnable.listener.onComplete(this.code, this.msg, this.entity);
    }
}
