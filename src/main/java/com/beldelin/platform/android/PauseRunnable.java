/*
 * Forwards the activity's pause to the stub and then, if an SMS proxy instance exists, to that
 * instance as well.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class PauseRunnable implements Runnable {
    final BeldelinProxy proxy;
    final Activity activity;

    PauseRunnable(BeldelinProxy beldelinProxy, Activity activity) {
        this.proxy = beldelinProxy;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.proxy.stub.onPause(this.activity);
        if (BeldelinSmsProxy.getInstance() != null) {
            BeldelinSmsProxy.getInstance().onPause(this.activity);
        }
    }
}
