/*
 * Defers the exit flow until run, which passes the captured activity and callback to
 * BeldelinUser.getInstance().exit. The stored stub is not read here.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class ExitTask implements Runnable {
    final BeldelinProxyStubImpl stub;
    final Activity activity;
    final Beldelin.ExitCallback callback;

    ExitTask(BeldelinProxyStubImpl stub, Activity activity, Beldelin.ExitCallback callback) {
        this.stub = stub;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BeldelinUser.getInstance().exit(this.activity, this.callback);
    }
}
