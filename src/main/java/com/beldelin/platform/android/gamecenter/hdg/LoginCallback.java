/*
 * Runs the hdg login in two steps: an HDSDK success becomes a platform third-party login, and the
 * platform's answer comes back to this same object as a RegistListener and goes to the game's
 * LoginListener. Cancel and the final answer both hide the progress dialog before the listener
 * hears.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import android.app.Activity;

import com.hdsdk.HDSDK;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the signed HDSDK user to the platform login and the platform's result to the listener.
 */
class LoginCallback implements HDSDK.LoginHandler, Beldelin.RegistListener {
	final BeldelinProxyStubImpl4hdg stub;
	final Activity activity;
	final Beldelin.LoginListener loginListener;

	LoginCallback(BeldelinProxyStubImpl4hdg beldelinProxyStubImpl4hdg, Activity activity, Beldelin.LoginListener loginListener) {
		stub = beldelinProxyStubImpl4hdg;
		this.activity = activity;
		this.loginListener = loginListener;
	}

	@Override
	public final void onSuccess(String uid, String token) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "login success:" + uid);
		List<String> data = new ArrayList<String>();
		// Entries read key":"value; BeldelinUtil.listToJson adds the outer quotes.
		data.add("uid\":\"" + uid);
		data.add("token\":\"" + token);
		// Example: uid 42 and token t give {"uid":"42","token":"t"}; passing this makes onComplete
		// below finish the login.
		Beldelin.thirdPartyLogin(activity, BeldelinUtil.listToJson(data), "hdg", Beldelin.isDebug(), this);
	}

	@Override
	public final void onCancel() {
		BeldelinToastUtil.hideProgressDialog();
		// -102 marks a cancel and carries no entity.
		loginListener.onComplete(-102, "登陆取消", null);
	}

	@Override
	public final void onComplete(int code, String msg, BeldelinEntity entity) {
		BeldelinToastUtil.hideProgressDialog();
		loginListener.onComplete(code, msg, entity);
	}
}
