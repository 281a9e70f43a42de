// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): show() records the content (nothing
// shown); the share completes when its activity result (REQUEST_CODE) comes back through CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xFB02;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, (Intent data) -> new Sharer.Result());
    }

    public void show(ShareLinkContent content) {
        CallbackManager.start(REQUEST_CODE, content);
    }
}
