/*
 * Holds a re-login result until an update check for the re-login's activity ends, then passes the
 * code, message and entity on through ReLoginUpdateResult.
 */
package com.beldelin.platform.android;

final class ReLoginCallback implements Beldelin.LoginListener {
    final ReLoginRunnable reLoginRunnable;

    ReLoginCallback(ReLoginRunnable reLoginRunnable) {
        this.reLoginRunnable = reLoginRunnable;
    }

    @Override
    public final void onComplete(int code, String msg, BeldelinEntity entity) {
        BeldelinUpdater.getInstance().checkUpdateWithCallback(this.reLoginRunnable.activity, new ReLoginUpdateResult(this, code, msg, entity));
    }
}
