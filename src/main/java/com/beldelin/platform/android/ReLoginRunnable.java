/*
 * Starts the stub's re-login for the activity. The result goes through ReLoginCallback, which runs
 * an update check before the caller's listener hears the outcome.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class ReLoginRunnable implements Runnable {
    final BeldelinProxy proxy;
    final Activity activity;
    final Beldelin.LoginListener listener;

    ReLoginRunnable(BeldelinProxy beldelinProxy, Activity activity, Beldelin.LoginListener loginListener) {
        this.proxy = beldelinProxy;
        this.activity = activity;
        this.listener = loginListener;
    }

    @Override
    public final void run() {
        this.proxy.stub.reLogin(this.activity, new ReLoginCallback(this));
    }
}
