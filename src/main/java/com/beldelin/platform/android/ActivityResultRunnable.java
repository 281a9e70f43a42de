/*
 * Carries one activity result (request code, result code and data intent) captured at
 * construction. When run, it delivers the result to the proxy's stub first and then to the SMS
 * proxy singleton if one exists.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Intent;

final class ActivityResultRunnable implements Runnable {
    final BeldelinProxy proxy;
    final Activity activity;
    final int requestCode;
    final int resultCode;
    final Intent data;

    ActivityResultRunnable(BeldelinProxy beldelinProxy, Activity activity, int requestCode, int resultCode, Intent data) {
        this.proxy = beldelinProxy;
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void run() {
        // The stub must be non-null here, while the SMS proxy is optional.
        this.proxy.stub.onActivityResult(this.activity, this.requestCode, this.resultCode, this.data);
        if (BeldelinSmsProxy.getInstance() != null) {
            BeldelinSmsProxy.getInstance().onActivityResult(this.activity, this.requestCode, this.resultCode, this.data);
        }
    }
}
