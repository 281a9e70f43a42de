/*
 * Update-check callback that ignores the update's own code and message. It delivers the held login
 * code, message and entity to the listener of the originating LoginRunnable.
 */
package com.beldelin.platform.android;

final class LoginUpdateResult implements BeldelinUpdater.Callback {
    final int code;
    final String msg;
    final BeldelinEntity entity;
    final LoginUpdateCallback callback;

    LoginUpdateResult(LoginUpdateCallback loginUpdateCallback, int code, String msg, BeldelinEntity entity) {
        this.callback = loginUpdateCallback;
        this.code = code;
        this.msg = msg;
        this.entity = entity;
    }

    @Override
    public final void onComplete(int updateCode, String updateMsg) {
        this.callback.loginRunnable.listener.onComplete(this.code, this.msg, this.entity);
    }
}
