/*
 * Wraps the Facebook Android SDK for a Cocos2d-x game activity: login, binding a user id, reading
 * the player's profile and friend list, sharing a link, sending game requests, and opening a web
 * view that is posted the access token. Each token-using entry point stores its pending operation
 * in actiontype, then either uses a cached AccessToken that passes its checks or starts a login.
 * The login callback registered in init switches on actiontype to resume that operation. Results
 * go back to the game through GameAPI calls tagged with numeric codes. init must run before
 * anything else, and the activity must forward onActivityResult, or no SDK callback ever fires.
 */
package com.cyverex.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RActivityDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created singleton reached through getInstance; init makes it the activity's delegate so
 * that activity results reach it.
 */
public class FBHelper implements RActivityDelegate {
	private static final String LOG = "FBHelper";
	private static FBHelper _instance;
	
	public static final int FB_ACTION_TYPE_BIND_USER = 2;
	public static final int FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND = 4;
	public static final int FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO = 5;
	public static final int FB_ACTION_TYPE_REQUEST_FRIEND = 7;
	public static final int FB_ACTION_TYPE_LOGIN = 1;
	public static final int FB_ACTION_TYPE_LOGIN_AND_POST_FEED = 3;
	public static final int FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW = 6;

	public static final int FB_HANDLER_MESSAGE_TYPE_POST_FEED = 1;
	
	// pending action after login
	private static final int HANDLER_CONNECT = 10;
	/**
	 * The login callback in init matches only HANDLER_CONNECT, HANDLER_BINDUSER,
	 * HANDLER_CONNECT_AND_GET_FRIEND, HANDLER_CONNECT_AND_GET_MYINFO and
	 * HANDLER_CONNECT_AND_SHOW_SOCIAL_VIEW; a login that finishes with any other actiontype value
	 * does nothing further.
	 */
	private static final int HANDLER_DISCONNECT = 11;
	private static final int HANDLER_BINDUSER = 12;
	private static final int HANDLER_GETFRIEND = 13;
	private static final int HANDLER_CONNECT_AND_SEND_FEED = 14;
	private static final int HANDLER_GETMYINFO = 15;
	private static final int HANDLER_CONNECT_AND_GET_FRIEND = 16;
	private static final int HANDLER_CONNECT_AND_GET_MYINFO = 17;
	private static final int HANDLER_CONNECT_AND_SHOW_SOCIAL_VIEW = 21;
	
	private static final int HANDLER_CONNECT_AND_GET_FRIEND_EXEC = 18;
	private static final int HANDLER_CONNECT_AND_GET_MYINFO_EXEC = 19;
	private static final int HANDLER_SHOW_SOCIAL_VIEW = 20;

    public static String FBusername = "";
    /**
     * Static, so it holds the user id from the most recent loginUser2 call, and the Graph callback
     * of that call reads it back.
     */
    private static String USERID = "";

	private int fbActionType = 0;
	
	/**
	 * Created in init. Every login, share and game request callback is registered on it, and
	 * onActivityResult feeds it the dialog results, so it must exist before any of those run.
	 */
	private CallbackManager callbackManager;
	
	/**
	 * The Graph "fields" strings are saved here so they are still available when the request runs
	 * after a login round trip.
	 */
	private String fbParms_getfriend ="";
	private String fbParms_getmyinfo = "";
	
	/**
	 * Saved by bindUser and echoed back by bindUser2, so it survives the login dialog in between.
	 */
	private static int _callbackHandler = -1;
	
	String FILENAME = "AndroidSSO_data";
	
	/**
	 * Saved by showSocialView for doShowSocialView, which may run later from the login callback.
	 */
	private JSONObject socialViewData;
	private ActionListener socialViewCallback;
	
	private String email;
	private RWebView socialView;
	
	/**
	 * Set to true on each successful login and never cleared in this class.
	 */
	public static boolean needStop = false;
	
    /**
     * Returns "FB" only when the host activity's package name equals the literal, and the empty
     * string otherwise; before init sets _loginActivity this throws NullPointerException.
     */
    static public final String getPlatformPrefix() {
        return getInstance()._loginActivity.getPackageName().equals("com.rayjoy.android.googleplay.worldwar")?"FB":"";
    }

    private RCocos2dxActivity _loginActivity = null;

    /**
     * Order matters here: callbackManager must be created before registerCallback below receives
     * it.
     */
    public void init(Bundle savedInstanceState , RCocos2dxActivity loginActivity ){
    	
    	_loginActivity = loginActivity;
        _loginActivity.rActivityDelegate = this;
        
	    callbackManager = CallbackManager.Factory.create();
        FacebookSdk.sdkInitialize(loginActivity.getApplicationContext());
        
		// This single login callback serves every login path and dispatches on actiontype, which
		// each caller sets just before it starts the login.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						needStop = true;
						AccessToken _accessToken = loginResult
								.getAccessToken();
						
						// A null token ends the callback without any response to the game.
						if(_accessToken != null){
							System.out.println("facebook token received");

							// Any actiontype not listed, including the initial 0, leaves a
							// successful login with no follow-up.
							switch(actiontype){
							case HANDLER_CONNECT:
								loginUser2(loginResult.getAccessToken());
								break;
							case HANDLER_CONNECT_AND_SHOW_SOCIAL_VIEW:
								doShowSocialView(_accessToken);
								break;
							case HANDLER_CONNECT_AND_GET_FRIEND:
								getFriend2(_accessToken);
								break;
							case HANDLER_CONNECT_AND_GET_MYINFO:
								getMyInfo2(_accessToken);
								break;
							case HANDLER_BINDUSER:
								bindUser2(_accessToken);
								break;
							}
						
							}
					}

					@Override
					public void onCancel() {
						// Cancel and error only log, so the game gets no response for the pending
						// operation.
						Log.d(LOG, "onCancel");
					}

					@Override
					public void onError(FacebookException exception) {
						Log.d(LOG, "onError:"+exception.getMessage());
					}

				});

    }

    /**
     * Shares link as a link post, with caption as the title, picture as the image and description
     * as the text. On success the game receives code 23 with success 1 and the caller's
     * callbackHandler; error and cancel only print, so the game hears nothing in those cases.
     */
    public void postFeed(final String name , final String caption ,
    final String description , final String link , final String picture ,
    final int callbackHandler 
    )
    {
		
		ShareLinkContent content = new ShareLinkContent.Builder()
	    .setContentUrl(Uri.parse(link))
		.setContentTitle(caption)
	    .setImageUrl(Uri.parse(picture))
		.setContentDescription(description)
		.build();
		
		ShareDialog shareDialog = new ShareDialog(_loginActivity);
		
		// The share callback is routed through callbackManager, so it fires only when
		// onActivityResult forwards the dialog's result.
		shareDialog.registerCallback(
			    callbackManager,
			    new FacebookCallback<Sharer.Result>() {
			        @Override
			        public void onSuccess(Sharer.Result result) {
			        	GameAPI.apiResponse(23, "{\"success\":1,\"callbackHandler\":"+callbackHandler+"}");
			        }

			        @Override
			        public void onError(FacebookException error) {
			        	System.out.println(error);
			        }

			        @Override
			        public void onCancel() {
			        	System.out.println();
			        }
			    });
		
		shareDialog.show(content);
    }
    
    /**
     * With data, it sends data's message to the comma-separated ids in uids and returns silently
     * if either string is empty. With null data, it opens a request dialog limited to people who
     * do not use the app yet and reports whichever recipients the dialog returns.
     */
    public void inviteFriend(JSONObject data)
    {
    	if (data != null) {
    		
		String message = data.optString("message");
		if (message.isEmpty()) {
			return;
		}
		final String uids = data.optString("uids");
		if (uids.isEmpty()) {
			return;
		}
		
		GameRequestDialog requestDialog = new GameRequestDialog(_loginActivity);
				
		requestDialog.registerCallback(
				        callbackManager ,
				        new FacebookCallback<GameRequestDialog.Result>() {
				            public void onCancel() {
				            }
				 
				            public void onError(FacebookException error) {
				            }
				 
				            // The reported ids come from splitting the caller's uids on commas
				            // rather than from the result, so "11,22" gives ["11","22"].
				            public void onSuccess(GameRequestDialog.Result result) {
				                JSONArray uidArr = new JSONArray();
				                for (String fid : uids.split(",")) {
				                	uidArr.put(fid);
				                }
				                
				                // Reporting is skipped when splitting yields no ids: for example,
				                // uids of "," gives an empty array, because split drops trailing
				                // empty strings.
				                if (uidArr.length() > 0) {
				                	JSONObject inviteInfo = new JSONObject();
				                	// The payload has the shape
				                	// {"code":0,"data":{"result":"0","uid":[...]}} and is sent
				                	// under 9017. If building it throws, it is sent without the
				                	// missing parts.
				                	try {
										inviteInfo.putOpt("code", 0);
										JSONObject infodata = new JSONObject();
											infodata.putOpt("result", "0");
											infodata.putOpt("uid", uidArr);
										inviteInfo.putOpt("data", infodata);
									} catch (JSONException e) {
									}
				                	GameAPI.outputResponse(9017, inviteInfo, null);
				                }
				            }
				    });
		
		GameRequestContent content = new GameRequestContent.Builder()
        .setMessage(message)
        .setTo(uids)
		.build();
		
		requestDialog.show(content);
		
	} else {
		Log.w(LOG, "native inviteFriend");
		// Native Code
		GameRequestDialog requestDialog = new GameRequestDialog(_loginActivity);
		
		requestDialog.registerCallback(
		        callbackManager ,
		        new FacebookCallback<GameRequestDialog.Result>() {
		            public void onCancel() {
		            }

		            public void onError(FacebookException error) {
		            }

		            public void onSuccess(GameRequestDialog.Result result) {
		                
		            	// With no ids from the caller, the recipients the user picked in the
		            	// dialog are taken from the result.
		            	List<String> fids = result.getRequestRecipients();
		            	
		                JSONArray uidArr = new JSONArray();
		                for (String fid : fids) {
		                	uidArr.put(fid);
		                }
		            	
		                JSONObject inviteData = new JSONObject();
		                // Here the response is sent inside the try, so a JSON failure sends
		                // nothing at all.
		                try {
		                    inviteData.putOpt("code", 0);
		                    JSONObject datain = new JSONObject();
		                        datain.putOpt("result", "0");
		                        datain.putOpt("uid", uidArr);
		                    inviteData.putOpt("data", datain);
		                    Log.w(LOG, "inviteFriend to game data:" + inviteData.toString());
		                    GameAPI.outputResponse(9017, inviteData, null);
		                } catch (JSONException e) {
		                }
		            }
		    });
		
		String message = "PLAY WITH ME";
		
		GameRequestContent content = new GameRequestContent.Builder()
	    .setMessage(message)
		.setFilters(GameRequestContent.Filters.APP_NON_USERS)
		.build();
		
		requestDialog.show(content);
	} 
  
    }
    
    public void loginUser(){
		actiontype = HANDLER_CONNECT;
	    AccessToken _accessToken = AccessToken.getCurrentAccessToken();
	    
	    // A cached token is reused only if it is unexpired, carries the email permission and its
	    // value is not the placeholder "ACCESS_TOKEN_REMOVED"; in every other case a
	    // fresh login runs and its result arrives through the HANDLER_CONNECT case in init.
	    if(_accessToken == null || _accessToken.isExpired() || !_accessToken.getPermissions().contains("email") || _accessToken.getToken().contains("ACCESS_TOKEN_REMOVED"))
	    {

			LoginManager.getInstance().logInWithReadPermissions(_loginActivity, Arrays.asList("public_profile", "email"));        	
        }else{
            // A usable cached token skips the dialog and goes straight to the profile request.
            loginUser2(_accessToken);
        }
    }
    
    /**
     * Asks /me for the email field only, then reports login data built from the token, the user
     * id, the platform prefix and the email under code 13, wrapped by formatCppData with 0.
     */
    private void loginUser2(final AccessToken accessToken){
        USERID = accessToken.getUserId();
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
	        @Override
			public void onCompleted(JSONObject object, GraphResponse response) {
	        	// When the request fails, object is null and email keeps whatever value it held
	        	// before.
	        	if(object != null){
	        		email = object.optString("email") == null ? "" : object.optString("email");
	        	}
	        	if(USERID != "" && USERID != null){
		        	
		        	JSONObject data_sub = GameAPI.platformAPI.formatDataLoginData( accessToken.getToken() , USERID, "", "", "", "4", 0, FBHelper.getPlatformPrefix(), USERID, email , "");
		        	JSONObject data = GameAPI.platformAPI.formatCppData( 0 , data_sub);
		        	GameAPI.outputResponse(13, data ,null);
	        	}
	        }
	    });
		Bundle parameters = new Bundle();
	    parameters.putString("fields", "email");
	    request.setParameters(parameters);
	    request.executeAsync();
    }

	/**
	 * Clears the SDK login state, so the next call to any method that needs a token finds none and
	 * shows the login dialog.
	 */
	public void logout() {
		LoginManager.getInstance().logOut();
	}
	
	/**
	 * Holds the operation that the login callback in init resumes. Each entry point that starts a
	 * login overwrites it first, so only the latest pending operation is kept.
	 */
	private int actiontype = 0;
	
	/**
	 * Unlike loginUser, it accepts a token without the email permission, and the login asks only
	 * for public_profile.
	 */
	public void bindUser(int callbackHandler){
		_callbackHandler = callbackHandler;
		actiontype = HANDLER_BINDUSER;
		
	    AccessToken _accessToken = AccessToken.getCurrentAccessToken();
	    
	    if(_accessToken == null ||  _accessToken.isExpired() || _accessToken.getToken().contains("ACCESS_TOKEN_REMOVED"))
	    {
			LoginManager.getInstance().logInWithReadPermissions(_loginActivity,Arrays.asList("public_profile"));
        } else {
            bindUser2(_accessToken);
        }
	}
	
	/**
	 * Sends {"userid":...,"callbackHandler":...} under code 22; if building the JSON throws, the
	 * exception is swallowed and nothing is sent.
	 */
	private void bindUser2(AccessToken token){
        JSONObject json = new JSONObject();
		try {
			json.put("userid", token.getUserId());
			json.put("callbackHandler", _callbackHandler);
		    GameAPI.apiResponse(22, json.toString());
		} catch (Exception e) {
		}
	}
	
    /**
     * parms must not be null. Its "fields" value, or "" when the key is absent, becomes the Graph
     * fields parameter.
     */
    public void getMyInfo( JSONObject parms){
    	fbParms_getmyinfo = parms.optString("fields");
		
		actiontype = HANDLER_CONNECT_AND_GET_MYINFO;

	    AccessToken _accessToken = AccessToken.getCurrentAccessToken();

	    // The cached token needs "user_friends" here, so the login below asks for it too.
	    if(_accessToken == null ||  _accessToken.isExpired() ||  !_accessToken.getPermissions().contains("user_friends") || _accessToken.getToken().contains("ACCESS_TOKEN_REMOVED"))
	    {
			LoginManager.getInstance().logInWithReadPermissions(_loginActivity,Arrays.asList("user_friends","public_profile"));
        } else {
            getMyInfo2(_accessToken);
        }
    }

	/**
	 * Reports {name, id, picture} under code 29. It reports "{}" on a Graph error, or when
	 * picture.data.url, name or id is missing, because getJSONObject and getString throw and the
	 * catch handles them. The caller's fields therefore need at least name, id and picture for a
	 * non-empty result.
	 */
	private void getMyInfo2(AccessToken accessToken){
			GraphRequest req = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
				@Override
				public void onCompleted(JSONObject obj, GraphResponse response) {

					if (response.getError() != null) {
						Log.d(LOG, response.getError().getErrorMessage());
						returnMyInfoDataToGame("{}");
						return;
					}

					try {

						JSONObject picture = obj.getJSONObject("picture").getJSONObject("data");

						String picurl = picture.getString("url");

						if (picurl != null) {
							picurl = picurl.replace("https://", "http://");
						}


						JSONObject myinfo = new JSONObject();
						myinfo.put("name", obj.getString("name"));
						myinfo.put("id",obj.getString("id"));
						myinfo.put("picture", picurl);

						returnMyInfoDataToGame(myinfo.toString());

					} catch (Exception e) {
						returnMyInfoDataToGame("{}");
					}
				}
			});
			Bundle parameters = new Bundle();
			parameters.putString("fields", fbParms_getmyinfo);
			req.setParameters(parameters);
			req.executeAsync();
	}
	
	/**
	 * Same flow as getMyInfo: it needs a non-null parms, and its own saved fields string is used
	 * by getFriend2.
	 */
	public void getFriend(JSONObject parms){
    	fbParms_getfriend = parms.optString("fields");
		
		actiontype = HANDLER_CONNECT_AND_GET_FRIEND;

	    AccessToken _accessToken = AccessToken.getCurrentAccessToken();

	    if(_accessToken == null ||  _accessToken.isExpired() ||  !_accessToken.getPermissions().contains("user_friends") || _accessToken.getToken().contains("ACCESS_TOKEN_REMOVED"))
	    {
			LoginManager.getInstance().logInWithReadPermissions(_loginActivity,Arrays.asList("user_friends","public_profile"));
        } else {
            getFriend2(_accessToken);
        }
	}

	/**
	 * Reports one {name, id, picture} entry for each friend under code 26. A single friend lacking
	 * picture.data.url, name or id makes the whole result "{}".
	 */
	public void getFriend2(AccessToken accessToken){
			GraphRequest req = GraphRequest.newMyFriendsRequest(accessToken,
					new GraphRequest.GraphJSONArrayCallback() {
						@Override
						public void onCompleted(JSONArray friends,
								GraphResponse response) {

							if (response.getError() != null) {
								Log.e(LOG, response.getError()
										.getErrorMessage());
								returnFriendDataToGame("{}");
								return;
							}

							try {

								ArrayList<JSONObject> friendinfos = new ArrayList<JSONObject>();

								for (int i = 0; i < friends.length(); i++) {
									JSONObject friend_json = friends.getJSONObject(i);
									JSONObject picture = friend_json
											.getJSONObject("picture").getJSONObject("data");
									String picurl = picture.getString("url");

									if (picurl != null && !picurl.equals("")) {
										picurl = picurl.replace("https://",
												"http://");
									}

									JSONObject friendinfo = new JSONObject();
									friendinfo.put("name", friend_json.getString("name"));
									friendinfo.put("id",friend_json.getString("id"));
									
									friendinfo.put("picture", picurl);

									friendinfos.add(friendinfo);
								}

								// ArrayList.toString joins each object's JSON text inside brackets
								// with ", ", for example [{"name":"A","id":"1","picture":"..."},
								// {...}]. With no friends it gives "[]".
								returnFriendDataToGame(friendinfos.toString());

							} catch (Exception e) {
								returnFriendDataToGame("{}");
							}
						}
					});
			Bundle parameters = new Bundle();
			parameters.putString("fields", fbParms_getfriend);
			req.setParameters(parameters);
			req.executeAsync();	
	}
    
    public void showSocialView(JSONObject params , ActionListener callback)
    {
    	// These are stored before any login so that doShowSocialView can read them when the login
    	// callback resumes.
    	socialViewData = params;
    	this.socialViewCallback = callback;
    	
    	AccessToken _accessToken = AccessToken.getCurrentAccessToken();
    	// A missing or expired token starts a login here. One lacking user_friends is passed
    	// straight on to the web view.
    	if(_accessToken == null || _accessToken.isExpired()){
    		actiontype = HANDLER_CONNECT_AND_SHOW_SOCIAL_VIEW;
    		LoginManager.getInstance().logInWithReadPermissions(_loginActivity,Arrays.asList("user_friends", "public_profile"));
    	}else{
    		doShowSocialView(_accessToken);
    	}
    }
    
    /**
     * Does nothing when socialViewData has no non-empty "url". Otherwise it builds the web view on
     * the UI thread, where Android views must be created, and posts the body to url.
     */
    private void doShowSocialView(final AccessToken token){

	    if(!socialViewData.optString("url").isEmpty()){
	    	_loginActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					final String url = socialViewData.optString("url");
					// The body is built as accessToken=<token>&key=value for each entry of
					// "param", each value URL-encoded.
					String param = "accessToken="+token.getToken();
					
					JSONObject obj = socialViewData.optJSONObject("param");
					
					if(obj != null)
					{
						// Keys are appended unencoded in the JSONObject's iteration order. For
						// example, token T with param {"a":"x y"} gives accessToken=T&a=x%20y.
						Iterator<String> it = obj.keys();
						while (it.hasNext()) {
							String key = it.next();
							String value = obj.optString(key);
							param += "&" + key + "=" + Uri.encode(value);
						}
					}
					
					// Each call creates a new RWebView and replaces socialView, so removeWebView
					// reaches only the latest one.
					socialView = new RWebView(_loginActivity, socialViewCallback);
					socialView.setCloseBtnVisible(false);
					// The body string is turned into bytes as UTF-8.
					socialView.postUrl(url, EncodingUtils.getBytes(param, "UTF-8"));
				}
			});
	    }
    }
    
    /**
     * Destroys the most recent social view, if there is one, and prints any exception thrown by
     * destroy.
     */
    public void removeWebView()
    {
    	if(socialView != null)
    	{
    		try {
        		socialView.destroy();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
    	}
    }
   
	private void returnFriendDataToGame(String reponse) {
		// Sends the friend payload string under code 26.
		GameAPI.outputResponse(26, reponse);
	}

	private void returnMyInfoDataToGame(String reponse) {
		// Sends the player's info payload string under code 29.
		GameAPI.outputResponse(29, reponse);	
	}

    //The Facebook singleton object.
    static public FBHelper getInstance()
    {
    	// Creates the instance on the first call; every later call returns that same object.
    	if( _instance == null )
        {
    		_instance = new FBHelper();
        }
        return _instance;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){

    }
    
	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every activity result to callbackManager, without which no login, share or game
		// request callback runs. It throws NullPointerException if init has not created
		// callbackManager yet.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}
	
}
