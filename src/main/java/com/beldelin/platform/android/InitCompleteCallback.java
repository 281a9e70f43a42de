/*
 * Completion hook for the stub's init. When an SMS channel is set, it passes the caller's callback
 * on to the SMS proxy's init instead of calling it directly. In both cases it then starts an
 * update check.
 */
package com.beldelin.platform.android;

import android.text.TextUtils;

final class InitCompleteCallback implements Beldelin.initCallback {
    final InitRunnable initRunnable;

    InitCompleteCallback(InitRunnable initRunnable) {
        this.initRunnable = initRunnable;
    }

    @Override
    public final void onComplete(int code, Object result) {
        if (!TextUtils.isEmpty(BeldelinSmsProxy.getChannel())) {
            BeldelinSmsProxy.init(this.initRunnable.activity, this.initRunnable.callback);
        } else {
            this.initRunnable.callback.onComplete(code, result);
        }
        BeldelinUpdater.getInstance().checkUpdate(this.initRunnable.activity);
    }
}
