/*
 * Closes whichever progress dialogs BeldelinToastUtil currently holds and clears both shared
 * fields. This happens under BeldelinToastUtil.lock, the same lock ProgressDialogRunnable takes
 * when it creates them, so a show and a dismiss cannot interleave.
 */
package com.beldelin.platform.android;

final class DismissDialogRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            synchronized (BeldelinToastUtil.lock) {
                if (BeldelinToastUtil.progressDialog != null) {
                    try {
                        BeldelinToastUtil.progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // The field is cleared even when dismiss threw, so a dialog that failed to
                    // close is not kept as the current one.
                    BeldelinToastUtil.progressDialog = null;
                }
                if (BeldelinToastUtil.beldelinProgressDialog != null) {
                    try {
                        BeldelinToastUtil.beldelinProgressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    BeldelinToastUtil.beldelinProgressDialog = null;
                }
            }
        } catch (Exception e) {
        }
    }
}
