/*
 * Forwards the activity's resume to the stub and then, if an SMS proxy instance exists, to that
 * instance as well.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class ResumeRunnable implements Runnable {
    final BeldelinProxy proxy;
    final Activity activity;

    ResumeRunnable(BeldelinProxy beldelinProxy, Activity activity) {
        this.proxy = beldelinProxy;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.proxy.stub.onResume(this.activity);
        if (BeldelinSmsProxy.getInstance() != null) {
            BeldelinSmsProxy.getInstance().onResume(this.activity);
        }
    }
}
