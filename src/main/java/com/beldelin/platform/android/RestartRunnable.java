/*
 * Forwards the activity's restart to the stub and then, if an SMS proxy instance exists, to that
 * instance as well.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class RestartRunnable implements Runnable {
    final BeldelinProxy proxy;
    final Activity activity;

    RestartRunnable(BeldelinProxy beldelinProxy, Activity activity) {
        this.proxy = beldelinProxy;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.proxy.stub.onRestart(this.activity);
        if (BeldelinSmsProxy.getInstance() != null) {
            BeldelinSmsProxy.getInstance().onRestart(this.activity);
        }
    }
}
