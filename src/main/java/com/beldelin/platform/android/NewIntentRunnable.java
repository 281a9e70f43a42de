/*
 * Forwards a new intent to the stub's onNewIntent through reflection, so a stub class that does
 * not declare that method is skipped without error.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

final class NewIntentRunnable implements Runnable {
    final BeldelinProxy proxy;
    final Activity activity;
    final Intent intent;

    NewIntentRunnable(BeldelinProxy beldelinProxy, Activity activity, Intent intent) {
        this.proxy = beldelinProxy;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        try {
            // getDeclaredMethod searches only the stub's own class and not inherited methods. A
            // missing method throws here and ends in the empty catch, as do errors from the
            // invoked method.
            Method method = this.proxy.stub.getClass().getDeclaredMethod("onNewIntent", Activity.class, Intent.class);
            method.setAccessible(true);
            if (method != null) {
                method.invoke(this.proxy.stub, this.activity, this.intent);
            }
        } catch (Exception e) {
        }
    }
}
