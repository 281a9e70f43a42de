/*
 * Reports an app start to the tracker API's start.php and retries through
 * BeldelinSdkTracker.startTracker. first_start stays 1 until a tracker call has stored
 * tracker_uuid, and a reply with retcode 0 stores it. A reply that ends the retries may carry a
 * token, which is saved in BeldelinConf.
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

final class StartTrackerTask implements Runnable {
    final Context context;
    final int retryCount;

    StartTrackerTask(Context context, int retryCount) {
        this.context = context;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        try {
            // For example, a fresh install with no tracker_uuid sends first_start=1. After any
            // successful start or registration it sends 0.
            int firstStart = context.getSharedPreferences("BeldelinSdkTracker", Context.MODE_PRIVATE).contains("tracker_uuid") ? 0 : 1;
            Bundle bundle = BeldelinSdkTracker.trackerParams(context);
            bundle.putString("first_start", String.valueOf(firstStart));
            bundle.putString("times", "" + retryCount);
            JSONObject response = BeldelinUtil.parseJson(BeldelinUtil.openUrl(BeldelinConf.getConf().getTrackerApi().buildUrl("start.php"), "GET", bundle, ""));
            if (response.has("retcode") && response.optInt("retcode", -1) == 0) {
                context.getSharedPreferences("BeldelinSdkTracker", Context.MODE_PRIVATE).edit().putString("tracker_uuid", Beldelin.getOpenUDID(context)).commit();
            }
            // Retry up to three times while the server does not report success
            if (retryCount >= 3 || (response != null && response.has("retcode") && response.optInt("retcode", -1) == 0)) {
                // The token is also read when the limit of 3 is hit with a non-zero retcode,
                // provided the reply has data. An empty token leaves the stored one unchanged.
                if (response.has("data")) {
                    JSONObject data = BeldelinUtil.parseJson(response.getString("data"));
                    if (data.has("token") && !TextUtils.isEmpty(data.getString("token"))) {
                        BeldelinConf.setValue("token", data.getString("token"));
                    }
                }
                return;
            }
            BeldelinSdkTracker.startTracker(context, retryCount + 1);
        } catch (Exception e) {
            // An exception retries under the same limit of 3 as a bad reply.
            if (retryCount < 3) {
                BeldelinSdkTracker.startTracker(context, retryCount + 1);
            }
            BeldelinUtil.logd("BeldelinSdkTracker", ":beldelinStartTracker:" + e.getMessage());
        }
    }
}
