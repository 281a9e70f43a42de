package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Asks the platform whether a newer version exists, offers it in a dialog and reports the outcome
 * to the listener on the main thread.
 */
public class BeldelinUpdater {
    static final String TAG = "BeldelinUpdater";
    private static BeldelinUpdater instance;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak so this singleton does not keep the activity alive. openUpdate does nothing once it is
     * gone.
     */
    WeakReference<Context> contextRef;
    final Strings strings = new Strings();
    String appId;
    String currentVersion;
    int retryCount;
    Callback listener;

    public interface Callback {
        void onComplete(int code, String msg);
    }

    /** The update dialog's texts. */
    static final class Strings {
        String title() {
            return "New version";
        }

        String exit() {
            return "Exit";
        }

        String cancel() {
            return "Cancel";
        }

        String update() {
            return "Update";
        }

        String downloadFailed() {
            return "Download failed.";
        }

        String updateCanceled() {
            return "Update canceled.";
        }
    }

    public static synchronized BeldelinUpdater getInstance() {
        if (instance == null) {
            instance = new BeldelinUpdater();
        }
        return instance;
    }

    /** Checks for an update of this app (package name, versionName) on a background thread. */
    public void checkUpdate(Activity activity) {
        this.contextRef = new WeakReference<Context>(activity);
        this.appId = activity.getPackageName();
        try {
            // An unknown package leaves the version empty, so any version the server names counts
            // as newer.
            this.currentVersion = activity.getPackageManager().getPackageInfo(this.appId, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            this.currentVersion = "";
        }
        // A fresh check resets the retry count; checkUpdate() with no arguments raises it.
        this.retryCount = 0;
        new Thread(new UpdateCheckRunnable(this)).start();
    }

    /** Asks again after a failed check. */
    public void checkUpdate() {
        // Keeps the context, app id and version from the last checkUpdate(Activity).
        this.retryCount++;
        new Thread(new UpdateCheckRunnable(this)).start();
    }

    public void checkUpdateWithCallback(Activity activity, Callback callback) {
        // Set before the check starts, so the result finds it.
        this.listener = callback;
        checkUpdate(activity);
    }

    // Reports a result: the listener is called on the main thread.
    static void reportResult(BeldelinUpdater updater, int code, String msg) {
        mainHandler.post(new UpdateResultRunnable(updater, code, msg));
    }

    // Reads the update reply: shows the update dialog when data names a newer version, else reports 0.
    static void readReply(BeldelinUpdater updater, String reply) throws Exception {
        JSONObject json = BeldelinUtil.parseJson(reply);
        JSONObject data = json.optJSONObject("data");
        String version = data == null ? "" : data.optString("version");
        // Only an exact match counts as current: "1.2" against "1.2.0" offers the update. No data,
        // or an empty version, reports 0 with retmsg.
        if (version.length() == 0 || version.equals(updater.currentVersion)) {
            reportResult(updater, 0, json.optString("retmsg"));
            return;
        }
        // force is true only when it is 1.
        mainHandler.post(new UpdateDialogRunnable(updater, data.optString("msg"), data.optInt("force") == 1, data.optInt("type"), data.optString("url"), data.optString("filename")));
    }

    // Opens the update: the downloaded package in the app's files, or else fileName as a link.
    static void openUpdate(BeldelinUpdater updater, String fileName) {
        Context context = updater.contextRef.get();
        if (context == null) {
            return;
        }
        // fileName is first looked for in the app's files dir. When no such file exists, it is
        // opened as a URI.
        File file = new File(context.getFilesDir(), fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (file.exists()) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            intent.setData(Uri.parse(fileName));
        }
        context.startActivity(intent);
    }

    // Drops the listener once it has had its result.
    static void clearListener(BeldelinUpdater updater) {
        // Dropped so a later check without a callback does not report to an old listener.
        updater.listener = null;
    }
}
