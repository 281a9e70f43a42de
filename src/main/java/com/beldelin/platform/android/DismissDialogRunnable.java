package com.beldelin.platform.android;

final class DismissDialogRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            synchronized (BeldelinToastUtil.lock) {
                if (BeldelinToastUtil.progressDialog != null) {
                    BeldelinToastUtil.progressDialog.dismiss();
                    BeldelinToastUtil.progressDialog = null;
                }
                if (BeldelinToastUtil.beldelinProgressDialog != null) {
                    BeldelinToastUtil.beldelinProgressDialog.dismiss();
                    BeldelinToastUtil.beldelinProgressDialog = null;
                }
            }
        } catch (Exception e) {
        }
    }
}
