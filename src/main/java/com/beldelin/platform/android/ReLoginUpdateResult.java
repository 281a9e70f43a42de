/*
 * Update-check callback that ignores the update's own code and message. It delivers the held
 * re-login code, message and entity to the listener of the originating ReLoginRunnable.
 */
package com.beldelin.platform.android;

final class ReLoginUpdateResult implements BeldelinUpdater.Callback {
    final int code;
    final String msg;
    final BeldelinEntity entity;
    final ReLoginCallback callback;

    ReLoginUpdateResult(ReLoginCallback reLoginCallback, int code, String msg, BeldelinEntity entity) {
        this.callback = reLoginCallback;
        this.code = code;
        this.msg = msg;
        this.entity = entity;
    }

    @Override
    public final void onComplete(int updateCode, String updateMsg) {
        this.callback.reLoginRunnable.listener.onComplete(this.code, this.msg, this.entity);
    }
}
