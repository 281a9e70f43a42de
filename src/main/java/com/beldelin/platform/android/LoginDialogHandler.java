/*
 * Reloads the login dialog's web view on the given looper. A message with what 0 appends its
 * object as the sso parameter. Any other message shows its object as text, wipes all cookies and
 * reloads the bare URL.
 */
package com.beldelin.platform.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

final class LoginDialogHandler extends Handler {
    final BeldeLinLoginDialog dialog;

    LoginDialogHandler(BeldeLinLoginDialog dialog, Looper looper) {
        super(looper);
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            this.dialog.mWebView.loadUrl(this.dialog.mUrl + "&sso=" + message.obj);
            return;
        }
        BeldelinToastUtil.showMessage(this.dialog.mContext, String.valueOf(message.obj));
        // CookieSyncManager has to exist before getInstance().sync() is called, so it is created
        // first.
        CookieSyncManager.createInstance(this.dialog.mContext);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        this.dialog.mWebView.loadUrl(this.dialog.mUrl);
    }
}
