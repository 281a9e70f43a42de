// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): a login records its request (nothing
// shown) and completes when its activity result (REQUEST_CODE) comes back through CallbackManager,
// the Intent carrying the signed-in user's EXTRA_TOKEN, EXTRA_USER_ID and EXTRA_PERMISSIONS (String[]).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xFB01;
    public static final String EXTRA_TOKEN = "com.facebook.login.token";
    public static final String EXTRA_USER_ID = "com.facebook.login.userId";
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.permissions";

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, (Intent data) -> {
            String token = data.getStringExtra(EXTRA_TOKEN);
            if (token == null) {
                return new LoginResult(null);
            }
            String[] granted = data.getStringArrayExtra(EXTRA_PERMISSIONS);
            AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID),
                    granted == null ? Arrays.<String>asList() : Arrays.asList(granted), null);
            AccessToken.setCurrentAccessToken(accessToken);
            return new LoginResult(accessToken);
        });
    }

    // Pending request: the permissions asked for (a List<String>).
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        CallbackManager.start(REQUEST_CODE, new ArrayList<String>(permissions));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
