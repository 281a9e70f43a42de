package com.beldelin.platform.android;

/**
 * Delays the re-login result until checkUpdateWithCallback finishes.
 */
final class ReLoginCallback implements Beldelin.LoginListener {
    final ReLoginRunnable reLoginRunnable;

    ReLoginCallback(ReLoginRunnable reLoginRunnable) {
        this.reLoginRunnable = reLoginRunnable;
    }

    @Override
    public final void onComplete(int arg0, String arg1, BeldelinEntity arg2) {
        BeldelinUpdater.getInstance().checkUpdateWithCallback(this.reLoginRunnable.activity, new ReLoginUpdateResult(this, arg0, arg1, arg2));
    }
}
