/*
 * Connects the platform's channel calls to HMS for the huawei channel. init reads the ids from
 * meta-data and connects HMS, doLogin remembers the listener and starts HMS game login, and
 * purchase stores the amount and asks the platform for a "huawei" order. startPay builds the HMS
 * pay request from the ids read at init and that stored amount. Role info goes to HMS player info,
 * and the lifecycle hooks only log.
 */
package com.beldelin.platform.android.gamecenter.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.Locale;

/**
 * Channel adapter that forwards the Beldelin platform calls to HMS for the "huawei" channel.
 */
public class BeldelinProxyStubImpl4huawei implements BeldelinProxyStub{
	
	/**
	 * Set in init; reLogin reads it, so init must run first.
	 */
	BeldelinProxy proxy;
	/** Application meta-data Beldelin.huawei.appId and Beldelin.huawei.cpId, read at init. */
	String appId;
	String cpId;
	/** The listener of the last login; LoginResultHandler reports failures to it. */
	Beldelin.LoginListener loginListener;
	/** The sign of the last server order, set by OrderListener. */
	String orderSign;
	/** The amount (in cents) of the last purchase, paid by startPay. */
	int payAmount;
	
	@Override
	public void init(Activity activity, Beldelin.initCallback callback) {
		proxy = BeldelinProxy.getInstance();
		Bundle metaData = proxy.getMetaData();
		// A missing key yields the text "null" rather than a Java null, since String.valueOf is
		// applied to the Bundle's value.
		appId = String.valueOf(metaData.get("Beldelin.huawei.appId"));
		cpId = String.valueOf(metaData.get("Beldelin.huawei.cpId"));
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "init");
		// The init callback and the activity go to InitConnectHandler, which receives the connect
		// result.
		HMSAgent.connect(activity, new InitConnectHandler(this, activity, callback));
	}

	@Override
	public void doLogin(Activity activity, Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "login");
		// Stored before login starts so a later failure can be reported; a second doLogin replaces
		// it.
		this.loginListener = loginListener;
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		HMSAgent.Game.login(new LoginResultHandler(this, loginListener, activity));
	}

	@Override
	public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "relogin");
		// The game's logout listener, when set, hears "reLogin" before the fresh login starts.
		if (proxy.logoutListener != null) {
			proxy.logoutListener.onLogout("reLogin");
		}
		doLogin(activity, loginListener);
	}

	@Override
	public void purchase(Activity activity, String productId, int amount, int qty, String customInfo,
			Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "purchase:" + productId + "," + amount + "," + qty + "," + customInfo);
		// startPay reads this field, so each purchase must reach startPay before another purchase
		// overwrites it.
		payAmount = amount;
		Beldelin.prepareSingleChannelPurchase(activity, customInfo, listener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		Beldelin.getOrder("huawei", new OrderListener(this, activity, productId, productId, listener));
	}

	void startPay(String productId, String productName, String orderId, String sign, Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "startPay:" + orderId);
		PayReq req = new PayReq();
		req.productName = productName;
		req.applicationID = appId;
		req.merchantId = cpId;
		req.requestId = orderId;
		// Cents to a two-decimal string with a dot whatever the device locale: 600 gives "6.00",
		// 99 gives "0.99".
		req.amount = String.format(Locale.US, "%.2f", payAmount / 100.0);
		req.sign = sign;
		HMSAgent.Pay.pay(req, new PayResultHandler(this, productId, listener));
	}

	public void submitRoleInfo(Activity activity, Bundle data) {
		GamePlayerInfo info = new GamePlayerInfo();
		// The server id comes from the platform; level and name come from the game's Bundle under
		// roleLevel and roleName, and a missing key leaves that field null.
		info.area = Beldelin.getServerId();
		info.rank = data.getString("roleLevel");
		info.role = data.getString("roleName");
		HMSAgent.Game.savePlayerInfo(info, new SaveInfoResultHandler(this));
	}

	@Override
	public void exit(Activity activity, Beldelin.ExitCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "exit");
		// HMS has no exit dialog, so the game shows its own.
		callback.onNodialog();
	}

	@Override
	public void onCreate(Application app) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "onCreate");
	}

	protected void onStart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "onStart");
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "onStop");
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "onResume");
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "onRestart");
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "onDestroy");
	}

	protected void onNewIntent(Activity activity, Intent intent) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "onNewIntent");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Results are only logged; nothing is passed to HMS.
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
	}
}
