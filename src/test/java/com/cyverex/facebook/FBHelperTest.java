/*
 * Tests FBHelper against Facebook SDK doubles: login with or without a usable cached token,
 * account binding, profile and friend queries, feed posts, game requests and the social web view.
 * FBHelper answers the game through the receiver set on GameAPI, and each reply lands in `got`
 * under its integer code (13 login, 22 bind, 29 own profile, 26 friends, 23 feed, 9017 invite).
 * reply() waits for a code and removes it, so one code can be asked for several times in a test.
 * Flows that open a dialog or login screen are finished by result(), which hands an activity
 * result to the launcher activity, while pending() reads which request the CallbackManager double
 * still holds. The Posted shadow records what the web view posts.
 */
package com.cyverex.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.allstar.ggplay.steelavenger.GameActivity;
import com.beldelin.platform.android.SdkTestBase;
import com.cyverex.gameapi.GameAPI;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the Posted shadow for WebView in every test of this class.
 */
@Config(shadows = FBHelperTest.Posted.class)
public class FBHelperTest extends SdkTestBase {
    /**
     * Holds the latest reply per code; a second reply with the same code replaces the first unless
     * reply() took it.
     */
    private final Map<Integer, String> got = new HashMap<Integer, String>();
    private GameActivity act;
    private FBHelper fb;

    @Before
    public void launch() throws Exception {
        for (String f : new String[] {"users", "friends", "pending"}) {
            // The doubles keep fake users, friends and open requests in static maps; they are
            // reached by reflection and emptied so no test sees another's data.
            Field m = (f.equals("pending") ? CallbackManager.class : GraphRequest.class).getDeclaredField(f);
            m.setAccessible(true);
            ((Map<?, ?>) m.get(null)).clear();
        }
        // The receiver is set before the activity is built, so replies caused by its start are
        // captured too.
        GameAPI.setReceiver((code, data) -> got.put(code, data));
        act = Robolectric.buildActivity(GameActivity.class).setup().get();
        fb = FBHelper.getInstance();
    }

    private String reply(int code) throws Exception {
        waitFor(() -> got.containsKey(code));
        // Removing the entry makes the next reply() with the same code wait for a new reply, as
        // getMyInfo's three calls with code 29 need.
        return got.remove(code);
    }

    // An activity result, as the launcher gets it (RCocos2dxActivity.onActivityResult).
    private void result(int code, Intent data) throws Exception {
        // Every result is delivered as RESULT_OK.
        shadowOf(act).callOnActivityResult(code, Activity.RESULT_OK, data);
        waitFor(() -> true);
    }

    private void login(String token, String uid, String... perms) throws Exception {
        result(LoginManager.REQUEST_CODE, new Intent().putExtra(LoginManager.EXTRA_TOKEN, token)
                .putExtra(LoginManager.EXTRA_USER_ID, uid).putExtra(LoginManager.EXTRA_PERMISSIONS, perms));
    }

    private static void token(String uid, String... perms) {
        AccessToken.setCurrentAccessToken(new AccessToken("tok-" + uid, uid, Arrays.asList(perms), null));
    }

    private static void user(String id, String name, String pic) throws Exception {
        // The email is the id plus "@mail", which the login reply then carries.
        GraphRequest.putUser(new JSONObject().put("id", id).put("name", name).put("email", id + "@mail")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", pic))));
    }

    private static void same(String expected, String actual) throws Exception {
        // Both texts are parsed and printed again, so the expected value may be written in the
        // lenient form with single quotes and bare keys.
        assertEquals(new JSONTokener(expected).nextValue().toString(), new JSONTokener(actual).nextValue().toString());
    }

    private static Object pending(int code) {
        return CallbackManager.pendingRequest(code);
    }

    @Test
    public void loginUserTakesAGoodCachedTokenElseLogsIn() throws Exception {
        user("u1", "Ann", "x");
        token("u1", "email");
        fb.loginUser();
        // A cached token holding "email" is used as it is: no login request is opened and the
        // reply comes straight away.
        assertNull(pending(LoginManager.REQUEST_CODE));
        same("{code:0,data:{token:'tok-u1',userid:'u1',username:'',time:'',sign:'',logintype:'4',status:0,prefix:'',fbid:'u1',"
                + "email:'u1@mail',extra:''}}", reply(13));
        token("u1", "public_profile");
        fb.loginUser();
        waitFor(() -> true);
        // A token with only public_profile is not used: no reply arrives, and a login asking for
        // public_profile and email is left open.
        assertFalse(got.containsKey(13));
        assertEquals(Arrays.asList("public_profile", "email"), pending(LoginManager.REQUEST_CODE));
        login("tok2", "u1", "public_profile", "email");
        // The reply carries the token from the login result, not the cached one.
        assertEquals("tok2", new JSONObject(reply(13)).getJSONObject("data").get("token"));
        fb.logout();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void bindUserSendsTheUserIdAfterALoginIfNeeded() throws Exception {
        token("u2");
        // Any current token is enough here: even one with no permissions gives the user id right
        // away, echoing handler 7.
        fb.bindUser(7);
        same("{userid:'u2',callbackHandler:7}", reply(22));
        fb.logout();
        // With no token, binding waits for a login and then reports the new user, echoing handler
        // 8.
        fb.bindUser(8);
        login("tok3", "u3");
        same("{userid:'u3',callbackHandler:8}", reply(22));
    }

    @Test
    public void getMyInfoSendsNameIdAndHttpPictureElseEmpty() throws Exception {
        user("u4", "Bo", "https://p/4");
        token("u4", "user_friends");
        JSONObject q = new JSONObject().put("fields", "name,picture");
        fb.getMyInfo(q);
        same("{name:'Bo',id:'u4',picture:'http://p/4'}", reply(29));
        fb.getMyInfo(new JSONObject().put("fields", "name"));
        // Without "picture" in the fields, the reply is an empty object.
        assertEquals("{}", reply(29));
        token("nobody", "user_friends");
        fb.getMyInfo(q);
        // A token whose user the double does not know also yields "{}".
        assertEquals("{}", reply(29));
    }

    @Test
    public void getFriendSendsTheFriendsElseEmpty() throws Exception {
        user("u5", "Ed", "x");
        user("f1", "Cy", "https://p/f1");
        user("f2", "Di", "http://p/f2");
        GraphRequest.putFriends("u5", "f1", "f2");
        token("u5", "user_friends");
        JSONObject q = new JSONObject().put("fields", "name,picture");
        fb.getFriend(q);
        // Friends come in the order given to putFriends; an https picture becomes http and an http
        // one stays unchanged.
        same("[{name:'Cy',id:'f1',picture:'http://p/f1'},{name:'Di',id:'f2',picture:'http://p/f2'}]", reply(26));
        token("nobody", "user_friends");
        fb.getFriend(q);
        // For an unknown user, the failure reply is an empty object, not an empty array.
        assertEquals("{}", reply(26));
    }

    @Test
    public void postFeedAnswersItsHandlerOnSuccess() throws Exception {
        fb.postFeed("n", "c", "d", "http://l", "http://p", 5);
        result(ShareDialog.REQUEST_CODE, new Intent());
        // The handler passed to postFeed is echoed in the success reply.
        same("{success:1,callbackHandler:5}", reply(23));
    }

    @Test
    public void inviteFriendSendsTheGivenUidsOrTheDialogsRecipients() throws Exception {
        fb.inviteFriend(new JSONObject().put("message", "hi"));
        fb.inviteFriend(new JSONObject().put("uids", "1"));
        // A message alone or uids alone opens no game request dialog.
        assertNull(pending(GameRequestDialog.REQUEST_CODE));
        fb.inviteFriend(new JSONObject().put("message", "hi").put("uids", "1,2"));
        assertEquals("1,2", ((GameRequestContent) pending(GameRequestDialog.REQUEST_CODE)).to);
        result(GameRequestDialog.REQUEST_CODE, new Intent().putExtra(GameRequestDialog.EXTRA_RECIPIENTS, new String[] {"9"}));
        // When uids were given, the reply lists them, not the dialog's recipient "9".
        same("{code:0,data:{result:'0',uid:['1','2']}}", reply(9017));
        fb.inviteFriend(null);
        result(GameRequestDialog.REQUEST_CODE, new Intent().putExtra(GameRequestDialog.EXTRA_RECIPIENTS, new String[] {"3", "4"}));
        // With null input, the recipients the dialog returns are reported.
        same("{code:0,data:{result:'0',uid:['3','4']}}", reply(9017));
    }

    @Test
    public void showSocialViewLogsInFirstThenPostsTheTokenAndParams() throws Exception {
        List<String> closed = new ArrayList<String>();
        fb.showSocialView(new JSONObject("{\"url\":\"http://127.0.0.1/s\",\"param\":{\"k\":\"v\"}}"), (c, d) -> closed.add(c + " " + d));
        login("tok7", "u7");
        // The login comes after showSocialView, which then posts the access token first, followed
        // by the page's params.
        assertEquals("http://127.0.0.1/s accessToken=tok7&k=v", Posted.last);
        fb.removeWebView();
        waitFor(() -> closed.size() == 1);
        // Removing the web view calls the close callback with code 0 and the page URL.
        assertEquals("0 http://127.0.0.1/s", closed.get(0));
    }

    // Robolectric's WebView keeps no posted url or body: this records them.
    @Implements(WebView.class)
    public static class Posted extends ShadowWebView {
        /**
         * Static, so the test can read it after the web view posts; it keeps only the latest post.
         */
        static String last;

        @Implementation
        protected void postUrl(String url, byte[] body) {
            // The body is turned into text with the platform's default charset.
            last = url + " " + new String(body);
        }
    }
}
