/*
 * Handles the update prompt's negative button. A forced update reports -3 and exits the process,
 * an optional one reports 1, and both pass the update-canceled string.
 */
package com.beldelin.platform.android;

import android.content.DialogInterface;

final class UpdateNegativeClickListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable owner;

    UpdateNegativeClickListener(UpdateDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.owner.forceUpdate) {
            BeldelinUpdater.reportResult(this.owner.updater, -3, this.owner.updater.strings.updateCanceled());
            System.exit(0);
            return;
        }
        BeldelinUpdater.reportResult(this.owner.updater, 1, this.owner.updater.strings.updateCanceled());
    }
}
