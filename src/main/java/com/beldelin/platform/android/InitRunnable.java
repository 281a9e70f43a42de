/*
 * Initializes the SDK on run: it stores the application context and starts the stub's init with an
 * InitCompleteCallback that reports back to the caller's callback. It then applies the configured
 * server id.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class InitRunnable implements Runnable {
    final BeldelinProxy proxy;
    final Activity activity;
    final Beldelin.initCallback callback;

    InitRunnable(BeldelinProxy beldelinProxy, Activity activity, Beldelin.initCallback initcallback) {
        this.proxy = beldelinProxy;
        this.activity = activity;
        this.callback = initcallback;
    }

    @Override
    public final void run() {
        // The context is stored before the stub's init starts, so it is already set for anything
        // init reaches.
        Beldelin.setApplicationContext(this.activity.getApplicationContext());
        this.proxy.stub.init(this.activity, new InitCompleteCallback(this));
        // Only a positive Beldelin.serverId is applied, so a missing value (0) leaves the server id
        // as it is.
        int serverId = this.proxy.getMetaData().getInt("Beldelin.serverId");
        if (serverId > 0) {
            this.proxy.setBeldelinServerId(String.valueOf(serverId));
        }
    }
}
