/*
 * Shows a web page for the given page key. "qq.bbs" calls showWeb on a class loaded by name, and
 * any other key opens a login dialog's web view with the listener.
 */
package com.beldelin.platform.android;

import android.app.Activity;

final class ShowWebRunnable implements Runnable {
    final BeldelinProxy proxy;
    final String page;
    final Activity activity;
    final Beldelin.DialogListener listener;

    ShowWebRunnable(BeldelinProxy beldelinProxy, String page, Activity activity, Beldelin.DialogListener dialogListener) {
        this.proxy = beldelinProxy;
        this.page = page;
        this.activity = activity;
        this.listener = dialogListener;
    }

    @Override
    public final void run() {
        try {
            if ("qq.bbs".equals(this.page)) {
                Class<?> cls = Class.forName("com.beldelin.platform.android.gamecenter.qq.QQYsdk");
                // A missing class or method, or any error from either branch, ends in the empty
                // catch, so the listener hears nothing.
                cls.getDeclaredMethod("showWeb").invoke(cls);
                return;
            }
            new BeldeLinLoginDialog(this.activity, this.page).showWeb(this.listener);
        } catch (Exception e) {
        }
    }
}
