/*
 * Adapts the Beldelin platform calls to HDSDK. Init, login, account switching, exit and the
 * activity lifecycle hooks pass straight to HDSDK, with callback objects carrying this stub and
 * the game's listeners. A purchase first shows a progress dialog and requests a server order. The
 * role data that submitRoleInfo stores in the fields is read later when an HDSDK order is placed.
 * The proxy is only assigned in init, so reLogin needs init to have run first.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.hdsdk.HDSDK;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

/**
 * Channel adapter that forwards the Beldelin platform calls to HDSDK for the "hdg" channel.
 */
public class BeldelinProxyStubImpl4hdg implements BeldelinProxyStub{
	
	/**
	 * Singleton assigned by init; reLogin reads its logoutListener.
	 */
	BeldelinProxy proxy;
	/**
	 * Set by submitRoleInfo only when the bundle has roleName, so it keeps the last reported name
	 * between calls; PurchaseRunnable passes it to HDSDK.Order.
	 */
	String roleName = "";
	/**
	 * Appended after "___" to the order id in PurchaseRunnable; the shown code never changes it.
	 */
	String payExtra = "";
	
	@Override
	public void init(final Activity activity,
			final Beldelin.initCallback callback) {
		proxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "init");
		//初始化
        HDSDK.init(activity, new InitListener(this, callback));
	}

	@Override
	public void doLogin(Activity activity,
			final Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "login");
		//登录
        HDSDK.Login(new LoginCallback(this, activity, loginListener));
	}

	@Override
	public void reLogin(Activity activity,
			Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "relogin");
		//切换登录
        if (proxy.logoutListener != null) {
			proxy.logoutListener.onLogout("reLogin");
		}
        HDSDK.ChangeAccount(new ChangeAccountCallback(this, activity, loginListener));
	}

	@Override
	public void purchase(Activity activity, String productId,
			int amount, int qty, String customInfo,
			Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "purchase:" + productId + "," + amount + "," + qty + "," + customInfo);
		// The progress dialog stays up until the order callback; Beldelin.getOrder with channel
		// "hdg" is what creates the server order.
		Beldelin.prepareSingleChannelPurchase(activity, customInfo, listener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		// OrderListener keeps the product, amount, quantity and dialog listener so the order step
		// can use them once the server replies.
		Beldelin.getOrder("hdg", new OrderListener(this, activity, productId, amount, qty, listener));
	}

	/**
	 * Picks one HDSDK report from submitType and then always calls SubmitData; data must not be
	 * null.
	 */
	public void submitRoleInfo(final Activity activity, Bundle data) {
		String uid = Beldelin.getUserId();
		String serverId = Beldelin.getServerId();
		// Default zone name comes from the server id, e.g. server "12" gives "s12", unless the
		// bundle supplies zoneName.
		String zoneName = "s" + serverId;
		if (data.containsKey("zoneName")) {
			zoneName = data.getString("zoneName");
		}
		if(data.containsKey("roleName")){
			roleName = data.getString("roleName");
		}
		// This defaults to "1" because Long.parseLong below throws NumberFormatException on a
		// missing (absent or null) or non-numeric level.
		String rolelevel = "1";
		if(data.getString("roleLevel") != null){
			rolelevel =data.getString("roleLevel");
		}
		// This stays empty when roleCTime is absent (the game's role report has none), and then
		// SubmitData gets 0 for it.
		String rolectime = "";
		if(data.containsKey("roleCTime")){
			// Appending the long turns it into text, e.g. roleCTime 42 becomes "42", which becomes
			// 42L again at SubmitData.
			rolectime +=data.getLong("roleCTime");
		}
		
		String roleid = "";
		if(data.containsKey("roleId")){
			roleid = data.getString("roleId");
		}
		// No submitType logs a warning and sends a login report. "upgrade" sends the level,
		// "createRole" sends the zone and role name, and any other value sends a login report.
		if (!data.containsKey("submitType")) {
			BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "beldelin err：please set SUBMIT_TYPE");
            HDSDK.LoginReport(Beldelin.getUserId(),Beldelin.getServerId());
		} else if ("upgrade".equals(data.getString("submitType"))) {
            HDSDK.UpGradeReport(uid, uid, rolelevel);
		}else if ("createRole".equals(data.getString("submitType"))) {
            HDSDK.CreateRoleReport(uid, uid, zoneName, roleName);
		} else {
            HDSDK.LoginReport(Beldelin.getUserId(),Beldelin.getServerId());
		}
		// Runs after every report branch, so each submitRoleInfo call reaches SubmitData once.
		HDSDK.SubmitData(roleid,roleName,Long.parseLong(rolelevel),rolectime.isEmpty() ? 0 : Long.parseLong(rolectime),serverId,zoneName);
	}

	@Override
	public void exit(Activity activity, final Beldelin.ExitCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "exit");
		//退出
        HDSDK.Exit(new ExitListener(this, callback));
	}

	@Override
	public void onCreate(Application app) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onCreate");
	}
	
	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onStop");
        // Each lifecycle hook below only logs and then calls the matching HDSDK method.
        HDSDK.Stop();
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onResume");
        HDSDK.Resume();
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onPause");
        HDSDK.Pause();
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onRestart");
        HDSDK.ReStart();
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onDestroy");
        HDSDK.Destroy();
	}

	/**
	 * Unlike the overridden hooks, this and onStart are protected, so they run only when something
	 * in this package or a subclass calls them.
	 */
	protected void onNewIntent(Activity activity, Intent intent) {
        BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onNewIntent");
        HDSDK.NewInstance(intent);
    }

    protected void onStart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onStart");
        HDSDK.Start();
    }

    @Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // Request and result codes go to HDSDK unchanged, so results from HDSDK's own screens
        // reach it.
        HDSDK.ActivityResult(requestCode, resultCode, data);
	}
}
