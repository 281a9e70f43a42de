/*
 * Handles the update prompt's positive button.
 */
package com.beldelin.platform.android;

import android.content.DialogInterface;

final class UpdatePositiveClickListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable owner;

    UpdatePositiveClickListener(UpdateDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // updateType 1 downloads the APK under fileName and leaves reporting to
        // UpdateDownloadListener. Any other type opens the update at once, reports 0 and exits if
        // the update is forced.
        if (this.owner.updateType == 1) {
            Beldelin.downloadApk(this.owner.updater.contextRef.get(), this.owner.downloadUrl, this.owner.fileName, false, new UpdateDownloadListener(this));
            return;
        }
        BeldelinUpdater.openUpdate(this.owner.updater, this.owner.fileName);
        BeldelinUpdater.reportResult(this.owner.updater, 0, "");
        if (this.owner.forceUpdate) {
            System.exit(0);
        }
    }
}
