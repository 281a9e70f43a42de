package com.beldelin.platform.android;

import android.app.Activity;

final class ExitTask implements Runnable {
    final BeldelinProxyStubImpl proxy;
    final Activity activity;
    final Beldelin.ExitCallback callback;

    ExitTask(BeldelinProxyStubImpl proxy, Activity activity, Beldelin.ExitCallback callback) {
        this.proxy = proxy;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BeldelinUser.getInstance().exit(this.activity, this.callback);
    }
}
