package com.beldelin.platform.android;

import android.app.Activity;

/**
 * Picks the exit flow: no stub means no dialog, and the SMS proxy is used only when no
 * Beldelin.channel is configured.
 */
final class ExitRunnable implements Runnable {
    final BeldelinProxy proxy;
    final Beldelin.ExitCallback callback;
    final Activity activity;

    ExitRunnable(BeldelinProxy beldelinProxy, Beldelin.ExitCallback exitCallback, Activity activity) {
        this.proxy = beldelinProxy;
        this.callback = exitCallback;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.proxy.stub == null) {
            this.callback.onNodialog();
        } else if (BeldelinSmsProxy.getInstance() == null || this.proxy.getMetaData().containsKey("Beldelin.channel")) {
            this.proxy.stub.exit(this.activity, this.callback);
        } else {
            BeldelinSmsProxy.getInstance().exit(this.activity, this.callback);
        }
    }
}
