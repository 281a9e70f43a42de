/*
 * Builds a full-screen FrameLayout holding the WebView and a top-end Close button, and adds it
 * over the activity's content in the constructor, so it shows as soon as it is made. postUrl
 * records the url that destroy reports. destroy, from the button or a caller, removes the layout
 * and tells the listener.
 */
package com.cyverex.gameapi.module;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cyverex.gameapi.util.ActionListener;

/**
 * A web view shown over the activity with a "Close" button; closing it tells the listener
 * (code 0, the url shown). Made on the UI thread.
 */
public class RWebView {
    private final Activity activity;
    private final ActionListener listener;
    private final FrameLayout layout;
    private final WebView webView;
    private final Button closeBtn;
    /**
     * Null until postUrl, so closing before any post reports null.
     */
    private String url;

    public RWebView(Activity activity, ActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.layout = new FrameLayout(activity);
        this.webView = new WebView(activity);
        // With a plain WebViewClient, link taps load inside this view rather than leaving the app.
        this.webView.setWebViewClient(new WebViewClient());
        this.layout.addView(this.webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.closeBtn = new Button(activity);
        this.closeBtn.setText("Close");
        this.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        // Added second, so FrameLayout draws it above the web view.
        this.layout.addView(this.closeBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(this.layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCloseBtnVisible(boolean visible) {
        this.closeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void postUrl(String url, byte[] postData) {
        this.url = url;
        this.webView.postUrl(url, postData);
    }

    // Removes the view on the UI thread; a view already removed stays as it is.
    public void destroy() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup group = (ViewGroup) layout.getParent();
                // Only a layout still attached is removed, so repeated destroy calls after the
                // first do nothing and the listener hears once.
                if (group != null) {
                    group.removeView(layout);
                    // Destroyed only after it leaves the view tree.
                    webView.destroy();
                    if (listener != null) {
                        listener.onResponse(0, url);
                    }
                }
            }
        });
    }
}
