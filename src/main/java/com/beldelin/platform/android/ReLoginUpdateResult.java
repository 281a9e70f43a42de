package com.beldelin.platform.android;

/**
 * Passes the stored re-login result on after the update check, ignoring the check's own code and
 * message.
 */
final class ReLoginUpdateResult implements BeldelinUpdater.Callback {
    final int code;
    final String msg;
    final BeldelinEntity entity;
    final ReLoginCallback callback;

    ReLoginUpdateResult(ReLoginCallback reLoginCallback, int i, String str, BeldelinEntity beldelinEntity) {
        this.callback = reLoginCallback;
        this.code = i;
        this.msg = str;
        this.entity = beldelinEntity;
    }

    @Override
    public final void onComplete(int arg0, String arg1) {
        this.callback.reLoginRunnable.listener.onComplete(this.code, this.msg, this.entity);
    }
}
