/*
 * Connects the game's platform API to the Beldelin account and payment SDK. setup shows a one-time
 * policy dialog, starts the SDK and registers a purchase-success listener. login, purchase and
 * onExit hand the work to the SDK on the UI thread, and results reach the game later through
 * GameAPI.outputResponse with the stored listeners. Role name, level and id come from
 * gameLoginCallback and level-up calls, and are resubmitted to the SDK after each login. Lifecycle
 * callbacks are forwarded to BeldelinProxy before the base class handles them.
 */
package com.cyverex.androidkunlun;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.allstar.ggplay.steelavenger.R;
import com.beldelin.platform.android.BeldeLinLoginDialog;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUser;
import com.beldelin.platform.widget.BeldelinDialog;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

public class AndroidBeldeLinService extends PlatformService
{
	/**
	 * Set only by loginBeldeLinSDK and autoRegist; fblogin keeps its user id in a local instead.
	 */
	private String userId;
	/**
	 * Item from the latest purchase() call, read later by the purchase-success listener to log its
	 * price.
	 */
	private StoreItem item;
	/**
	 * Counts calls to isAutoRegist, so only the first call takes the auto-register path.
	 */
	private int autoRegistCount = 0;
	/**
	 * Read from app metadata in setup and used as the prefix of the SDK server id in
	 * gameLoginCallback.
	 */
	private String productId;
	
	
	@Override
	public String getPlatformPrefix() {
		return "KL_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		// parent and currentAct must be set first, because getAppMetaData, the preferences lookup
		// and the dialog all use them.
		parent = _parent ;
		currentAct = getCurrentActivity() ;
		initListener = listener ;
		
		getAppMetaData();
		
		// 判断验证信息
		final SharedPreferences settings = currentAct.getSharedPreferences("policy_setting", Context.MODE_PRIVATE);
        // A missing key reads as "no", so the dialog appears on first launch and on every launch
        // until the key is stored.
        String policy_ok = settings.getString("policy_ok","no");
        if ("no".equals(policy_ok)) {
        	BeldelinDialog dialog = new BeldelinDialog(currentAct);
			// The dialog cannot be cancelled, so the user must press a button to close it.
			dialog.setCancelable(false);
			dialog.setTitle(currentAct.getResources().getString(R.string.policy_title));
			dialog.setMessage(currentAct.getResources().getString(R.string.policy_content));
			dialog.setNegativeButton(currentAct.getResources().getString(R.string.policy_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// Only the negative button stores the acceptance; the positive button
							// opens the web page without saving it.
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("policy_ok", "yes");
							editor.commit();
						}
					});
			dialog.setPositiveButton(currentAct.getResources().getString(R.string.policy_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							String newurl = "http://www.koramgame.com/?act=service.privacy&lang=en";
							BeldeLinLoginDialog mDialog = new BeldeLinLoginDialog(
									currentAct, newurl);
							mDialog.showWeb(new Beldelin.DialogListener() {
								@Override
								public void onComplete(int retCode, String retMsg) {
									
								}
							});
						}
					});
			// show() does not block, so SDK init and the init response below run while the dialog
			// is still open.
			dialog.show();
        }
        
		initBeldeLinSDK();
		//payCallback
		initPayCallbackListener();
		
		// 输出结果
		JSONObject initResult = formatCppData(0, null);
		// This init response is sent without waiting for the SDK, and the init callback in
		// initBeldeLinSDK sends the same response again when it completes.
		GameAPI.outputResponse(19, initResult, initListener);

	}
	public void initPayCallbackListener(){
		// Purchase success is reported here instead of in the purchase dialog callback, which does
		// nothing; a non-zero retCode sends nothing to the game.
		BeldelinProxy.getInstance().setPurchaseSuccessListener(new Beldelin.PurchaseListener() {
			@Override
			public void onComplete(int retCode, String retMsg){
				// The order info comes from the item field set by the last purchase() call; it is
				// null when this fires before any purchase (a restored order), and then only the
				// game is told.
				if(retCode == 0) {
					if(item != null) {
						System.out.println("******************************");
						System.out.println("revenue--->"+getTotalPrice(item));
						System.out.println("CONTENT_TYPE--->"+"buygold"+":"+item.getID());
						System.out.println("CONTENT_ID--->"+"USD"+":"+getTotalPrice(item));
					}
					GameAPI.outputResponse(14, formatCppData(0, null), purchaseListener);
				}
			}
		});
	}
	
	@Override
	public String login(JSONObject data, ActionListener listener) 
	{
		loginListener = listener ;
		// The SDK login must run on the UI thread; this method returns at once, and the result
		// reaches loginListener later from fblogin.
		getCurrentActivity().runOnUiThread(new Runnable() 
		{	
			public void run() 
			{
				fblogin();
			}
		});		
		return super.login(data, listener);
	}
	@Override
	public String logout(JSONObject data, ActionListener listener) 
	{		
		// The reLogin result is ignored, so the game gets no login response from this call.
		BeldelinProxy.getInstance().reLogin(getCurrentActivity(),new Beldelin.LoginListener(){			
			public void onComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity) {
			}			
		});
		return super.logout(data, listener);
	}
	
	@Override
	public String purchase(final StoreItem item , ActionListener listener) 
	{
		// Listener and item are stored before the UI-thread post, so the success listener can find
		// them once the SDK reports the payment.
		purchaseListener = listener;
		this.item = item;
		getCurrentActivity().runOnUiThread(new Runnable() 
		{			
			public void run() 
			{
				payBeldeLinSDK(item); 
			}
		});
		
		// Returns an empty string because the result arrives later through the purchase-success
		// listener.
		return "";
	}
	
	@Override
	public void destroy() 
	{
		BeldelinProxy.getInstance().onDestroy(getCurrentActivity());
	}
	
	@Override
	public String onExit(JSONObject data, ActionListener listener) 
	{
		// When the SDK shows no exit dialog, onNodialog passes the same callback to
		// BeldelinUser.exit, and onComplete finishes the current activity.
		BeldelinProxy.getInstance().exit(getCurrentActivity(), new Beldelin.ExitCallback(){
			@Override
			public void onNodialog() {
				BeldelinUser.getInstance().exit(getCurrentActivity(), this);
			}
			@Override
			public void onComplete() {
				getCurrentActivity().finish();
			}
		});
		return super.onExit(data, listener);
	}
	
	public void initBeldeLinSDK()
	{
		BeldelinProxy.getInstance().init(parent, new Beldelin.initCallback() {
			@Override
			public void onComplete(int retCode, Object result) {
				// 输出结果
				JSONObject initResult = formatCppData(0, null);
				GameAPI.outputResponse(19, initResult, initListener);
			}
		});
	}
	
	public void initServer(String serverId)
	{
		// The server id must be set before role info is submitted, so that the info is tied to the
		// right server.
		BeldelinProxy.getInstance().setBeldelinServerId(serverId);
		BeldelinToastUtil.showMessage(parent, "Init Server：" + serverId);
	}
	
	public void  loginBeldeLinSDK()
	{		
		// Called only by isAutoRegist from its second call onward; on success it stores userId and
		// sends the login data, and on failure it shows a toast and reports through errorHandler.
		Beldelin.doLogin(getCurrentActivity(), new Beldelin.LoginListener() {			
			public void onComplete(int retCode, String retMsg,BeldelinEntity beldelinEntity) {
				
				if(retCode == 0)
				{
					userId = beldelinEntity.getUserId();
	            	String uname = beldelinEntity.getUname();
	            	String klsso = beldelinEntity.getKLSSO();
	            	boolean isNewUser = beldelinEntity.getIsNewUser();
	            	// 处理登录成功的逻辑
	            	if(isNewUser){
	            		// The ad setup runs only for accounts the SDK flags as new.
	            		Beldelin.initAd(getCurrentActivity(),getCurrentActivity().getPackageName());	
	            	}
	            	// 输出结果
	            	BeldelinToastUtil.showMessage(getCurrentActivity(), "Login success："+uname);
					JSONObject outputData = formatDataLoginData(klsso, userId, uname, System.currentTimeMillis() + "", "", "4", 1, getPlatformPrefix(), "", "", "");
					JSONObject resultLogin = formatCppData(0, outputData);
					GameAPI.outputResponse(13, resultLogin, loginListener);
				}else if(retCode == -11 || retCode == -12)//back
				{
					JSONObject result = formatCppData(1, null);
					GameAPI.outputResponse(13, result, loginListener);
				
				}else
				{
					BeldelinToastUtil.showMessage(getCurrentActivity(), retMsg);
					GameAPI.errorHandler(7, retMsg);
					
				}
			}
		});
	}
	
	public void payBeldeLinSDK(StoreItem item)
	{
	    // The order info built from the item goes to the SDK with the order, next to the goods id.
	    String appOrderId = formatDataCustomInfo(item);
	    
		// An item index outside "1" to "7" gives an empty goods id, which is still passed to the
		// SDK.
		BeldelinProxy.getInstance().purchase(getCurrentActivity(), getGooglePlayGoodsId(item.itemIndex()), 0, 8, appOrderId, new Beldelin.PurchaseDialogListener() {		
			public void onComplete(int retCode, String retMsg) 
			{
			}
		});
	}

	
	// ------- Facebook Login -------- //
	
	protected void fblogin() 
	{
		// Each successful login is sorted by its uname suffix. "12345@facebook" splits into two
		// parts, so "12345" is sent as the fbId; "a@b@facebook" splits into three and falls
		// through to the generic branch. "@mobile" names send "0" in the field where the other
		// branches send "4". When uname is null or empty, no login response is sent.
		BeldelinProxy.getInstance().doLogin(parent, new Beldelin.LoginListener() {			
			public void onComplete(int retCode, String retMsg,BeldelinEntity beldelinEntity) {
				
				if(retCode == 0)
				{
					String userid = beldelinEntity.getUserId();
	            	String uname = beldelinEntity.getUname();
	            	String klsso = beldelinEntity.getKLSSO();
	            	boolean isNewUser = beldelinEntity.getIsNewUser();
	            	if(isNewUser && uname != null && !"".equals(uname)){
	            		if(uname.endsWith("@facebook") && uname.split("@").length == 2){
	            		}else if(uname.endsWith("@mobile")){
	            		}else{
	            		}
	            	}
	            	
	            	if(uname != null && !"".equals(uname)){
	            		if(uname.endsWith("@facebook") && uname.split("@").length == 2){
	            			String fbId = uname.split("@")[0];
	            			// 输出结果
	            			JSONObject outputData = formatDataLoginData(klsso, userid, uname, System.currentTimeMillis() + "", "", "4", 1, getPlatformPrefix(), fbId, "", "");
	            			JSONObject resultLogin = formatCppData(0, outputData);
	            			GameAPI.outputResponse(13, resultLogin, loginListener);
	            			BeldelinToastUtil.showMessage(getCurrentActivity(), "Login success："+uname);
	            			
	            			// Role fields stay null until gameLoginCallback has run, so a first
	            			// login may submit a bundle with no role values.
	            			updateRoleInfo();
	            		}else if(uname.endsWith("@mobile")){
	            			// 输出结果
	            			JSONObject outputData = formatDataLoginData(klsso, userid, uname, System.currentTimeMillis() + "", "", "0", 1, getPlatformPrefix(), "", "", "");
	            			JSONObject resultLogin = formatCppData(0, outputData);
	            			GameAPI.outputResponse(13, resultLogin, loginListener);
	            			BeldelinToastUtil.showMessage(getCurrentActivity(), "Login success："+uname);
	            			
	            			updateRoleInfo();
	            		}else{
	            			// 输出结果
	            			JSONObject outputData = formatDataLoginData(klsso, userid, uname, System.currentTimeMillis() + "", "", "4", 1, getPlatformPrefix(), "", "", "");
	            			JSONObject resultLogin = formatCppData(0, outputData);
	            			GameAPI.outputResponse(13, resultLogin, loginListener);
	            			BeldelinToastUtil.showMessage(getCurrentActivity(), "Login success："+uname);
	            			
	            			updateRoleInfo();
	            		}
	            	}
				}else if(retCode == -11 || retCode == -12)//back
				{
					JSONObject result = formatCppData(1, null);
					GameAPI.outputResponse(13, result, loginListener);
					
				}else
				{
					// Unlike loginBeldeLinSDK, a failure here still sends result code 1 to the game,
					// the same as a cancel, before raising the error.
					JSONObject result = formatCppData(1, null);
					GameAPI.outputResponse(13, result, loginListener);
					BeldelinToastUtil.showMessage(getCurrentActivity(), retMsg);
					GameAPI.errorHandler(7, retMsg);
					
				}
			}
		});
	}
	// ------- Auto register -------- //
	public void autoRegist() {
		// Only a successful uname ending in "@mobile" produces a login response; any other name
		// sends nothing. A failure only shows a toast and does not call errorHandler.
		Beldelin.autoRegist(getCurrentActivity(), new Beldelin.RegistListener(){
			public void onComplete(int retCode, String retMsg,BeldelinEntity beldelinEntity) {
				if(retCode == 0) {
					userId = beldelinEntity.getUserId();
	            	String uname = beldelinEntity.getUname();
	            	String klsso = beldelinEntity.getKLSSO();
	            	boolean isNewUser = beldelinEntity.getIsNewUser();
	            	// 处理登录成功的逻辑
	            	if(isNewUser){
	            		Beldelin.initAd(getCurrentActivity(),getCurrentActivity().getPackageName());	
	            	}
	            	if(uname.endsWith("@mobile")){
	            		// 输出结果
	            		JSONObject outputData = formatDataLoginData(klsso, userId, uname, System.currentTimeMillis() + "", "", "0", 1, getPlatformPrefix(), "", "", "");
	        			JSONObject resultLogin = formatCppData(0, outputData);
	        			GameAPI.outputResponse(13, resultLogin, loginListener);
	        			BeldelinToastUtil.showMessage(getCurrentActivity(), "Login success："+uname);
	            	}
	            }else if(retCode == -11 || retCode == -12)//back
				{
					JSONObject result = formatCppData(1, null);
					GameAPI.outputResponse(13, result, loginListener);
				
				}else
				{
					BeldelinToastUtil.showMessage(getCurrentActivity(), retMsg);
					
				}
			}
		});
	}
	
	public void isAutoRegist(){
		// The counter is read before it is incremented. Call 1 therefore auto-registers, while
		// calls 2 and 3 use the normal login.
		if(autoRegistCount == 0){
			autoRegist();
		}else{
			loginBeldeLinSDK();
		}
		autoRegistCount++;
	}
	
	public void fromAppsFlyer(){
	}
	
	public void fromChartboost(){
	}
	
	public void fromMillennialMedia(){
	}
	
	public void fromGoogle(){
	}
	
	/**
	 * Each lifecycle hook forwards to the SDK and then returns the base class result. The activity
	 * used varies: currentAct, parent or getCurrentActivity().
	 */
	@Override
	public String onGameStart()
	{
		BeldelinProxy.getInstance().onStart(currentAct);
		return super.onGameStart();
	}
	@Override
	public String onGameStop()
	{
		BeldelinProxy.getInstance().onStop(parent);
		return super.onGameStop();
	}
	@Override
	public String onGameNewIntent(Intent intent)
	{
		BeldelinProxy.getInstance().onNewIntent(currentAct,intent);

		return super.onGameNewIntent(intent);
	}
	@Override
	public String onGameResume()
	{
		BeldelinProxy.getInstance().onResume(getCurrentActivity());

		return super.onGameResume();
	}
	@Override
	public String onGameRestart()
	{
		BeldelinProxy.getInstance().onRestart(parent);

		return super.onGameRestart();
	}
	@Override
	public String onGamePause()
	{
		BeldelinProxy.getInstance().onPause(parent);

		return super.onGamePause();
	}
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) 
	{
		// The base class handles the result first, then the SDK gets the same request and response
		// codes.
		super.onActivityResult(requestCode, responseCode, data);	
		BeldelinProxy.getInstance().onActivityResult(currentAct,requestCode, responseCode, data);
	}
	
	public void getAppMetaData(){
		productId = RayMetaUtil.getMetaValue(parent, "KUNLUNOPENSDK_PRODUCTID", "int");
	}
	
	
	
	
	@Override
	public String gameLoginCallback(JSONObject data) 
	{
		//initServer
		String zoneID = data.optString("zoneid");
		// Pads the zone id to three digits. "7" becomes "007" and "12" becomes "012". The second
		// check runs after the first, so a padded "007" (length 3) is not padded again, and "123"
		// is left as it is.
		if(zoneID != null && !"".equals(zoneID)){
			if(zoneID.length() == 1 ){
				zoneID = "00"+zoneID;
			}
			if(zoneID.length() == 2 ){
				zoneID = "0"+zoneID;
			}
		}
		
		// With productId "1001" and zone "7", the server id becomes "1001007". A missing zoneid
		// makes optString return "", leaving productId alone.
		initServer(productId + zoneID);
		// The role fields are only stored here; the SDK receives them when updateRoleInfo runs
		// later.
		roleName = data.optString("username");
		roleLevel = data.optString("userlv");
		roleID = data.optString("gameid");
		return "";
	}
	private String roleName ;
	private String roleLevel ;
	private String roleID ; 
	
	public void updateRoleInfo()
	{
		Bundle gameRoleInfo = new Bundle();
	  	gameRoleInfo.putString("roleId", roleID);
	  	gameRoleInfo.putString("roleName", roleName);
	  	gameRoleInfo.putString("roleLevel", roleLevel);
	  	// Power and VIP level are always sent empty.
	  	gameRoleInfo.putString("rolePower", "");
	  	gameRoleInfo.putString("vipLevel", "");  
	  	
	  	BeldelinProxy.getInstance().submitRoleInfo(parent, gameRoleInfo);
	}

	
	// ------- Force Update --------- //
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) 
	{
		String updateUrl = data.optString("updateUrl");
		
		// optString returns "" for a missing key, so an absent updateUrl opens the store page of
		// this app's own package.
		if (updateUrl.equals("") == true)
		{
			// default do market update
			String packageName = parent.getPackageName();
			updateUrl = "market://details?id="+packageName;
		}
		
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);    
		getCurrentActivity().startActivity(intent);
		return "";
	}
	

	@Override
	public String getChannelID()
	{
		String chanelid = RayMetaUtil.getMetaValue(getCurrentActivity(), "RAY_CHANNEL", "int");
		// A missing channel value becomes "", so callers never get null.
		if (chanelid == null)
			chanelid = "";
		return chanelid;
	}
	
	/**
	 * Maps the indexes "1" through "7" to the metadata keys "itemIndex1" to "itemIndex7". Any
	 * other value, including null, leaves goodsId as "", because each equals call is made on the
	 * literal.
	 */
	public String getGooglePlayGoodsId(String itemIndex)
	{
		String goodsId = "";
		
		if ("1".equals(itemIndex)) 
		{
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex1", "string");
		}		
		
		if ("2".equals(itemIndex)) 
		{
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex2", "string");
		}		
		
		if ("3".equals(itemIndex)) 
		{
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex3", "string");
		}
		
		if ("4".equals(itemIndex)) 
		{
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex4", "string");
		}
		
		if ("5".equals(itemIndex)) 
		{
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex5", "string");
		}
		
		if ("6".equals(itemIndex)) 
		{
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex6", "string");
		}
		
		if ("7".equals(itemIndex)) 
		{
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex7", "string");
		}
		
		return goodsId;
	}
	
	@Override
	public String getRayUserLvUp(JSONObject data)
	{
		String userlvUpdate = data.optString("userlv"); // optString() 方法比 getString() 安全 
		// Only the level changes here; id and name keep their values from gameLoginCallback when
		// the bundle is resubmitted.
		roleLevel = userlvUpdate;
		updateRoleInfo();
		return "";
	}
	@Override
	public String getRayNoviceGuideEnd(){
		// Resubmits the current role info to the SDK before the base class handles the end of the
		// guide.
		updateRoleInfo();
		return super.getRayNoviceGuideEnd();
	}
}
