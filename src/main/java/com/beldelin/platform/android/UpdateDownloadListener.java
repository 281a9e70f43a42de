/*
 * Download listener for the update APK. It reaches the updater, file name and forceUpdate flag
 * through its owner, the positive click listener, and that listener's UpdateDialogRunnable.
 */
package com.beldelin.platform.android;

final class UpdateDownloadListener implements Beldelin.DownloadListener {
    final UpdatePositiveClickListener owner;

    UpdateDownloadListener(UpdatePositiveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onChangeStat(int state, String message) {
        BeldelinUtil.logd(BeldelinUpdater.TAG, "downloadApk onChangeStat:" + state + "|" + message);
        // State -101 is handled as a finished download: the file is opened and result 0 is
        // reported. A forced update then ends the process.
        if (state == -101) {
            BeldelinUpdater.openUpdate(this.owner.owner.updater, this.owner.owner.fileName);
            BeldelinUpdater.reportResult(this.owner.owner.updater, 0, "");
            if (this.owner.owner.forceUpdate) {
                System.exit(0);
            }
        } else if (state < 0) {
            if (this.owner.owner.forceUpdate) {
                BeldelinUpdater.reportResult(this.owner.owner.updater, -4, this.owner.owner.updater.strings.downloadFailed());
                System.exit(0);
                return;
            }
            BeldelinUpdater.reportResult(this.owner.owner.updater, 2, this.owner.owner.updater.strings.downloadFailed());
        }
    }
}
