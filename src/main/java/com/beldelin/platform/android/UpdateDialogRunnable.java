/*
 * Builds and shows the non-cancelable update prompt using the updater's strings. Each button gets
 * a click listener that keeps this runnable as its owner and reads forceUpdate, updateType,
 * downloadUrl and fileName from it.
 */
package com.beldelin.platform.android;

import com.beldelin.platform.widget.BeldelinDialog;

final class UpdateDialogRunnable implements Runnable {
    final BeldelinUpdater updater;
    final String message;
    final boolean forceUpdate;
    final int updateType;
    final String downloadUrl;
    final String fileName;

    UpdateDialogRunnable(BeldelinUpdater updater, String message, boolean forceUpdate, int updateType, String downloadUrl, String fileName) {
        this.updater = updater;
        this.message = message;
        this.forceUpdate = forceUpdate;
        this.updateType = updateType;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        BeldelinDialog beldelinDialog = new BeldelinDialog(this.updater.contextRef.get());
        beldelinDialog.setTitle(this.updater.strings.title());
        beldelinDialog.setMessage(this.message);
        beldelinDialog.setCancelable(false);
        // With forceUpdate, the negative button is labelled exit instead of cancel. This matches
        // UpdateNegativeClickListener, which then ends the process.
        beldelinDialog.setNegativeButton(this.forceUpdate ? this.updater.strings.exit() : this.updater.strings.cancel(), new UpdateNegativeClickListener(this));
        beldelinDialog.setPositiveButton(this.updater.strings.update(), new UpdatePositiveClickListener(this));
        beldelinDialog.show();
    }
}
