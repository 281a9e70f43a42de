/*
 * Queries the update API with the updater's app id and current version and passes the reply to
 * BeldelinUpdater.readReply. On an exception it waits and calls checkUpdate again, and once the
 * updater's retryCount reaches 3 it reports result 3 instead.
 */
package com.beldelin.platform.android;

final class UpdateCheckRunnable implements Runnable {
    final BeldelinUpdater updater;

    UpdateCheckRunnable(BeldelinUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        try {
            BeldelinUpdater.readReply(this.updater, BeldelinUtil.openUrl(BeldelinConf.getConf().getUpdateApi().buildUrl("location,lang,pid") + "&appid=" + this.updater.appId + "&currentVersion=" + this.updater.currentVersion, "GET", null, ""));
        } catch (Exception e) {
            BeldelinUtil.logd(BeldelinUpdater.TAG, ":onException:" + e.getMessage());
            if (this.updater.retryCount >= 3) {
                BeldelinUpdater.reportResult(this.updater, 3, ":onException:" + e.getMessage());
                return;
            }
            try {
                // The 5 second pause blocks whichever thread runs this task before checkUpdate is
                // called again.
                Thread.sleep(5000L);
            } catch (InterruptedException e2) {
            }
            this.updater.checkUpdate();
        }
    }
}
