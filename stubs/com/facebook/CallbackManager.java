// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): routes the activity result of a
// started login/dialog to its registered callback. Result Intent: EXTRA_ERROR set -> onError,
// RESULT_CANCELED -> onCancel, else onSuccess with what the Intent's extras carry.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager {
    public static final String EXTRA_ERROR = "com.facebook.error";

    // What each started login/dialog asked for (by request code), until its result comes back.
    private static final Map<Integer, Object> pending = new HashMap<Integer, Object>();

    private final Map<Integer, BiConsumer<Integer, Intent>> receivers = new HashMap<Integer, BiConsumer<Integer, Intent>>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    // The request (permissions list or content) waiting for its activity result, or null.
    public static Object pendingRequest(int requestCode) {
        return pending.get(requestCode);
    }

    public static void start(int requestCode, Object request) {
        pending.put(requestCode, request);
    }

    public <T> void register(int requestCode, final FacebookCallback<T> callback, final Function<Intent, T> success) {
        this.receivers.put(requestCode, (resultCode, data) -> {
            String error = data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onSuccess(success.apply(data));
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> receiver = this.receivers.get(requestCode);
        if (receiver == null || pending.remove(requestCode) == null) {
            return false;
        }
        receiver.accept(resultCode, data == null ? new Intent() : data);
        return true;
    }
}
