/*
 * Delivers an update result on the thread that runs it. It hides the progress dialog, then, if a
 * listener is set, passes it the code and message.
 */
package com.beldelin.platform.android;

final class UpdateResultRunnable implements Runnable {
    final BeldelinUpdater updater;
    final int code;
    final String message;

    UpdateResultRunnable(BeldelinUpdater updater, int code, String message) {
        this.updater = updater;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        BeldelinToastUtil.hideProgressDialog();
        if (this.updater.listener != null) {
            // The callback and BeldelinUpdater.clearListener run together under the listener's
            // monitor, so two results cannot both reach it mid-clear.
            synchronized (this.updater.listener) {
                this.updater.listener.onComplete(this.code, this.message);
                BeldelinUpdater.clearListener(this.updater);
            }
        }
    }
}
