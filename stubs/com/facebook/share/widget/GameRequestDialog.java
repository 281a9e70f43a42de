// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): show() records the content (nothing
// shown); the request completes when its activity result (REQUEST_CODE) comes back through
// CallbackManager, the Intent carrying the chosen EXTRA_RECIPIENTS (String[]).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 0xFB03;
    public static final String EXTRA_RECIPIENTS = "com.facebook.share.recipients";

    public static final class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return this.recipients;
        }
    }

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, (Intent data) -> {
            String[] to = data.getStringArrayExtra(EXTRA_RECIPIENTS);
            return new Result(to == null ? Arrays.<String>asList() : Arrays.asList(to));
        });
    }

    public void show(GameRequestContent content) {
        CallbackManager.start(REQUEST_CODE, content);
    }
}
