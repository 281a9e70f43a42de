/*
 * Runs the destroy step: it notifies the stub and any SMS proxy and closes the progress dialog. It
 * then clears the stored metadata and configuration unless a one-shot keep flag is set.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class DestroyRunnable implements Runnable {
    final BeldelinProxy proxy;
    final Activity activity;

    DestroyRunnable(BeldelinProxy beldelinProxy, Activity activity) {
        this.proxy = beldelinProxy;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.proxy.stub.onDestroy(this.activity);
        if (BeldelinSmsProxy.getInstance() != null) {
            BeldelinSmsProxy.getInstance().onDestroy(this.activity);
        }
        BeldelinToastUtil.hideProgressDialog();
        // The Beldelin.notClearInfo flag spares only one destroy, because it is reset to false
        // here and the next destroy clears everything.
        if (this.proxy.getMetaData().getBoolean("Beldelin.notClearInfo")) {
            this.proxy.getMetaData().putBoolean("Beldelin.notClearInfo", false);
            return;
        }
        this.proxy.getMetaData().clear();
        BeldelinConf.instance("").clear();
    }
}
