/*
 * Every hook has an empty default, with "" returned by the String hooks, so a platform subclass
 * overrides only what it supports and callers such as the game activity may call any hook. Fields
 * keep the parent and current activity and the init, login and purchase listeners for subclasses.
 * The format and price helpers build the JSON and totals that subclasses send.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's platform service: each platform overrides what it supports.
 */
public abstract class PlatformService {
    protected Activity parent;
    protected Activity currentAct;
    protected ActionListener initListener;
    protected ActionListener loginListener;
    protected ActionListener purchaseListener;

    public Activity getCurrentActivity() {
        // currentAct wins over parent; with neither set the result is null.
        return currentAct != null ? currentAct : parent;
    }

    public String getPlatformPrefix() {
        return "";
    }

    /**
     * The default stores nothing, so parent stays null unless a subclass assigns it.
     */
    public void setup(Activity _parent, ActionListener listener) {
    }

    public String login(JSONObject data, ActionListener listener) {
        return "";
    }

    public String logout(JSONObject data, ActionListener listener) {
        return "";
    }

    public String purchase(StoreItem item, ActionListener listener) {
        return "";
    }

    public void destroy() {
    }

    public String onExit(JSONObject data, ActionListener listener) {
        return "";
    }

    public String onGameStart() {
        return "";
    }

    public String onGameStop() {
        return "";
    }

    public String onGameNewIntent(Intent intent) {
        return "";
    }

    public String onGameResume() {
        return "";
    }

    public String onGameRestart() {
        return "";
    }

    public String onGamePause() {
        return "";
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
    }

    public String gameLoginCallback(JSONObject data) {
        return "";
    }

    public String forceUpdateApp(JSONObject data, ActionListener listener) {
        return "";
    }

    public String getChannelID() {
        return "";
    }

    public String getRayUserLvUp(JSONObject data) {
        return "";
    }

    public String getRayNoviceGuideEnd() {
        return "";
    }

    // {"code":code,"data":data}; no "data" when data is null.
    public JSONObject formatCppData(int code, JSONObject data) {
        try {
            // With an int value and a non-null key put cannot throw; the RuntimeException only
            // satisfies the checked JSONException.
            return new JSONObject().put("code", code).putOpt("data", data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public JSONObject formatDataLoginData(String token, String userId, String userName, String time, String sign,
            String loginType, int status, String prefix, String fbId, String email, String extra) {
        try {
            // org.json's put with a null value removes the key, so a null argument leaves that
            // field out; status is an int and always present.
            return new JSONObject().put("token", token).put("userid", userId).put("username", userName)
                    .put("time", time).put("sign", sign).put("logintype", loginType).put("status", status)
                    .put("prefix", prefix).put("fbid", fbId).put("email", email).put("extra", extra);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // The order's custom info: {"id":..,"index":..,"count":..,"price":..}.
    public String formatDataCustomInfo(StoreItem item) {
        try {
            // A NaN or infinite price makes put throw, which comes out as a RuntimeException.
            return new JSONObject().put("id", item.getID()).put("index", item.itemIndex())
                    .put("count", item.getCount()).put("price", item.getPrice()).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // Unit price times count, without binary rounding (0.99 x 3 gives 2.97).
    public double getTotalPrice(StoreItem item) {
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 0.99 is multiplied
        // as exactly 0.99; only the final doubleValue rounds.
        return BigDecimal.valueOf(item.getPrice()).multiply(BigDecimal.valueOf(item.getCount())).doubleValue();
    }
}
