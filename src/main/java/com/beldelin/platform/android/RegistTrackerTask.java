/*
 * Sends a registration tracking event for the current user to the tracker API's regist.php. A
 * retcode of 0 stores the open UDID under tracker_uuid, the key StartTrackerTask checks for
 * first_start. Other replies and exceptions schedule another attempt through
 * BeldelinSdkTracker.userLogin with the count raised by one.
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

final class RegistTrackerTask implements Runnable {
    final Context context;
    final String logType;
    final int retryCount;

    RegistTrackerTask(Context context, String logType, int retryCount) {
        this.context = context;
        this.logType = logType;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        try {
            Bundle bundle = BeldelinSdkTracker.trackerParams(this.context);
            bundle.putString("user_id", Beldelin.getUserId());
            bundle.putString("user_name", Beldelin.getUname());
            bundle.putString("log_type", this.logType);
            bundle.putString("times", "" + this.retryCount);
            JSONObject response = BeldelinUtil.parseJson(BeldelinUtil.openUrl(BeldelinConf.getConf().getTrackerApi().buildUrl("regist.php"), "GET", bundle, ""));
            if (response.has("retcode") && response.optInt("retcode") == 0) {
                this.context.getSharedPreferences("BeldelinSdkTracker", Context.MODE_PRIVATE).edit().putString("tracker_uuid", Beldelin.getOpenUDID(this.context)).commit();
            }
            // Stops once retryCount reaches 3 or the server returns retcode 0. For example, a run
            // started at 0 that keeps failing sends times 0, 1, 2 and 3 and then gives up.
            if (this.retryCount >= 3 || (response != null && response.has("retcode") && response.optInt("retcode") == 0)) {
                return;
            }
            BeldelinSdkTracker.userLogin(this.context, this.logType, this.retryCount + 1);
        } catch (Exception e) {
            // The exception path uses the same limit of 3, so bad replies and thrown errors share
            // one retry budget.
            if (this.retryCount < 3) {
                BeldelinSdkTracker.userLogin(this.context, this.logType, this.retryCount + 1);
            }
            BeldelinUtil.logd("BeldelinSdkTracker", ":beldelinRegistTracker:" + e.getMessage());
        }
    }
}
