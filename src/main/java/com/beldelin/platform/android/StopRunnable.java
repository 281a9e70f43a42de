/*
 * Forwards the activity's stop to the stub and then, if an SMS proxy instance exists, to that
 * instance as well.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class StopRunnable implements Runnable {
    final BeldelinProxy proxy;
    final Activity activity;

    StopRunnable(BeldelinProxy beldelinProxy, Activity activity) {
        this.proxy = beldelinProxy;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.proxy.stub.onStop(this.activity);
        if (BeldelinSmsProxy.getInstance() != null) {
            BeldelinSmsProxy.getInstance().onStop(this.activity);
        }
    }
}
