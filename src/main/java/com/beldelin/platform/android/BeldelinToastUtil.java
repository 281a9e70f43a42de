/*
 * Shows toasts and progress dialogs from any thread. Each public method posts a runnable to one
 * main-looper handler, so the work runs on the UI thread in the order of the calls. A
 * hideProgressDialog that follows a showProgressDialog therefore always runs after it. The static
 * fields keep state from one call to the next.
 */
package com.beldelin.platform.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.beldelin.platform.widget.BeldelinProgressDialog;

/**
 * Toasts and progress dialogs, always shown on the main thread.
 */
public class BeldelinToastUtil {
    static final Object lock = new Object();
    static Toast toast;
    static ProgressDialog progressDialog;
    static BeldelinProgressDialog beldelinProgressDialog;
    /**
     * The handler is created when the class loads and is bound to the main looper, not to the
     * caller's thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showMessage(Context context, String message) {
        // Every toast from this method uses the short duration.
        mainHandler.post(new ToastRunnable(context, message, Toast.LENGTH_SHORT));
    }

    public static void showProgressDialog(Context context, String title, String message) {
        mainHandler.post(new ProgressDialogRunnable(context, title, message));
    }

    public static void hideProgressDialog() {
        // Because this goes through the same queue, any show posted earlier runs before this
        // dismissal.
        mainHandler.post(new DismissDialogRunnable());
    }
}
