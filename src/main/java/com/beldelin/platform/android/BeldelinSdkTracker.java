/*
 * Sends tracker events for app starts and logins. trackerParams builds the parameters common to
 * every request. startTracker and userLogin each wrap a task and pass it to run, which starts a
 * new thread per call. Each task receives its retry count.
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

/**
 * Reports app starts (StartTrackerTask) and user logins (RegistTrackerTask) to the platform's
 * tracker, each on a background thread; a retry waits a second first.
 */
public class BeldelinSdkTracker {
    // The params every tracker request carries.
    static Bundle trackerParams(Context context) {
        // A fresh Bundle is built on every call, so requests never share parameter state.
        Bundle bundle = new Bundle();
        bundle.putString("pid", Beldelin.getProductId());
        bundle.putString("udid", Beldelin.getOpenUDID(context));
        bundle.putString("package", context.getPackageName());
        try {
            // Any failure to read versionName stores an empty string, so the "version" key is
            // always present.
            bundle.putString("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            bundle.putString("version", "");
        }
        bundle.putString("model", Build.MODEL);
        bundle.putString("os_version", Build.VERSION.RELEASE);
        bundle.putString("token", BeldelinConf.getValue("token"));
        return bundle;
    }

    public static void startTracker(Context context, int retry) {
        run(new StartTrackerTask(context, retry), retry);
    }

    public static void userLogin(Context context, String logType, int retry) {
        run(new RegistTrackerTask(context, logType, retry), retry);
    }

    private static void run(final Runnable task, final int retry) {
        // Each call starts its own unpooled thread.
        new Thread() {
            public void run() {
                // A retry of 0 runs at once. Any positive retry waits the same 1000 ms, so retry 3
                // also waits only one second.
                if (retry > 0) {
                    try {
                        // An interrupt cuts the wait short, and the task still runs.
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                    }
                }
                task.run();
            }
        }.start();
    }
}
