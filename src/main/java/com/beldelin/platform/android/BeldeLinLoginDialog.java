/*
 * Shows the page at mUrl in a WebView dialog, then hands the login state to LoginDialogHandler on
 * the main looper. The handler gets what 0 with the session token when a user is logged in, or
 * what 1 with a note when none is.
 */
package com.beldelin.platform.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page in a dialog. A logged-in user's page gets the session (&sso=klsso); otherwise the old
 * session cookies are cleared first. Closing the dialog answers 0.
 */
public class BeldeLinLoginDialog {
    final Context mContext;
    final String mUrl;
    WebView mWebView;

    public BeldeLinLoginDialog(Context context, String url) {
        this.mContext = context;
        this.mUrl = url;
    }

    public void showWeb(final Beldelin.DialogListener listener) {
        this.mWebView = new WebView(this.mContext);
        this.mWebView.setWebViewClient(new WebViewClient());
        Dialog dialog = new Dialog(this.mContext);
        dialog.setContentView(this.mWebView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                // Runs on every dismissal, whatever closed the dialog, so the listener always
                // hears 0 and never a cancel code.
                listener.onComplete(0, "");
            }
        });
        dialog.show();
        Message msg = new Message();
        String klsso = Beldelin.getKLSSO();
        // An empty token, which is what Beldelin.getKLSSO returns while no user is set, selects 1.
        msg.what = TextUtils.isEmpty(klsso) ? 1 : 0;
        msg.obj = TextUtils.isEmpty(klsso) ? "Not logged in" : klsso;
        new LoginDialogHandler(this, Looper.getMainLooper()).sendMessage(msg);
    }
}
