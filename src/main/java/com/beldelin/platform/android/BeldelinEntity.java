/*
 * Wraps the "data" object of a platform reply, or the whole reply when it has none, and reads user
 * fields from it by key.
 */
package com.beldelin.platform.android;

import org.json.JSONObject;

/**
 * A platform user, read from the login or register reply: {"retcode":0,"retmsg":..,"data":{..}}.
 */
public class BeldelinEntity {
    private final JSONObject data;

    public BeldelinEntity(String json) {
        JSONObject reply;
        try {
            reply = new JSONObject(json);
        } catch (Exception e) {
            reply = new JSONObject();
        }
        JSONObject inner = reply.optJSONObject("data");
        this.data = inner != null ? inner : reply;
    }

    public String getUserId() {
        return this.data.optString("uid");
    }

    public String getUname() {
        return this.data.optString("uname");
    }

    public String getKLSSO() {
        return this.data.optString("klsso");
    }

    public boolean getIsNewUser() {
        // Only isnew equal to 1 counts as new; a missing key reads as 0.
        return this.data.optInt("isnew") == 1;
    }

    public String getIdcard() {
        return this.data.optString("idcard");
    }

    public String getS() {
        return this.data.optString("s");
    }
}
