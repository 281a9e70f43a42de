/*
 * Shows a toast using the single Toast held in BeldelinToastUtil, guarded by its lock. A null
 * context or message shows nothing.
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final String message;
    final int duration;

    ToastRunnable(Context context, String message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public final void run() {
        if (this.context != null && this.message != null) {
            try {
                synchronized (BeldelinToastUtil.lock) {
                    // Reusing the existing toast by changing its text and duration replaces what
                    // is shown instead of queuing another toast. The Toast keeps the context it
                    // was first made with.
                    if (BeldelinToastUtil.toast == null) {
                        BeldelinToastUtil.toast = Toast.makeText(this.context, this.message, this.duration);
                    } else {
                        BeldelinToastUtil.toast.setText(this.message);
                        BeldelinToastUtil.toast.setDuration(this.duration);
                    }
                    BeldelinToastUtil.toast.show();
                }
            } catch (Exception e) {
            }
        }
    }
}
