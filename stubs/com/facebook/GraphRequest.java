// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): "me" and "friends" Graph requests,
// answered from the users and friends a run/test hands in (putUser, putFriends), keyed by user id.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers "me" and friends requests from the static users and friends maps, posted to the main
 * thread, where the SDK calls the Graph API over the network; a missing or expired token or an
 * unknown user gives an error.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private static final Map<String, List<String>> friends = new HashMap<String, List<String>>();

    private final AccessToken token;
    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;
    private Bundle parameters = new Bundle();

    // A user's profile (name, picture, email, ...), keyed by its "id".
    public static void putUser(JSONObject profile) {
        users.put(profile.optString("id"), profile);
    }

    public static void putFriends(String userId, String... friendIds) {
        friends.put(userId, Arrays.asList(friendIds));
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback meCallback, GraphJSONArrayCallback friendsCallback) {
        this.token = token;
        this.meCallback = meCallback;
        this.friendsCallback = friendsCallback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::execute);
    }

    private void execute() {
        JSONObject me = null;
        JSONArray list = null;
        String error = null;
        try {
            JSONObject user = this.token == null || this.token.isExpired() ? null : users.get(this.token.getUserId());
            if (user == null) {
                error = "no valid access token or unknown user";
            } else if (this.meCallback != null) {
                me = fields(user);
            } else {
                list = new JSONArray();
                List<String> ids = friends.get(this.token.getUserId());
                for (String id : ids == null ? Arrays.<String>asList() : ids) {
                    if (users.containsKey(id)) {
                        list.put(fields(users.get(id)));
                    }
                }
            }
        } catch (JSONException e) {
            error = e.getMessage();
        }
        GraphResponse response = new GraphResponse(error);
        if (this.meCallback != null) {
            this.meCallback.onCompleted(me, response);
        } else {
            this.friendsCallback.onCompleted(list, response);
        }
    }

    // The "fields" parameter picks which profile fields come back (id always); none: all of them.
    private JSONObject fields(JSONObject user) throws JSONException {
        String fields = this.parameters.getString("fields");
        if (fields == null || fields.isEmpty()) {
            return user;
        }
        String[] names = (fields + ",id").split(",");
        for (int i = 0; i < names.length; i++) {
            // Cuts expansions such as picture.type(large) down to the top-level name, so the whole
            // stored value comes back, where the Graph API applies the expansion.
            names[i] = names[i].trim().split("[.{(]")[0];
        }
        return new JSONObject(user, names);
    }
}
