/*
 * Logs the HDSDK init result and passes its code and message unchanged to the initCallback given
 * at construction.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import com.hdsdk.HDSDK;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

/**
 * Passes the HDSDK init result on to init's callback.
 */
final class InitListener implements HDSDK.InitHandler {
	final BeldelinProxyStubImpl4hdg stub;
	final Beldelin.initCallback callback;

	InitListener(BeldelinProxyStubImpl4hdg beldelinProxyStubImpl4hdg, Beldelin.initCallback initcallback) {
		stub = beldelinProxyStubImpl4hdg;
		callback = initcallback;
	}

	@Override
	public final void onInit(int code, String msg) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "init result:" + code + "," + msg);
		// No code is judged here; the callback decides what each code means.
		callback.onComplete(code, msg);
	}
}
