/*
 * Forwards the activity's start to the stub's onStart by reflection, so a stub class that does not
 * itself declare onStart(Activity) is skipped. Any error is swallowed, and the SMS proxy is not
 * notified.
 */
package com.beldelin.platform.android;

import android.app.Activity;

import java.lang.reflect.Method;

final class StartRunnable implements Runnable {
    final BeldelinProxy proxy;
    final Activity activity;

    StartRunnable(BeldelinProxy beldelinProxy, Activity activity) {
        this.proxy = beldelinProxy;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Method method = this.proxy.stub.getClass().getDeclaredMethod("onStart", Activity.class);
            method.setAccessible(true);
            if (method != null) {
                method.invoke(this.proxy.stub, this.activity);
            }
        } catch (Exception e) {
        }
    }
}
