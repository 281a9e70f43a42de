/*
 * Receives the HMS result for saving role info and only logs its return code; nothing is passed
 * back to the game.
 */
package com.beldelin.platform.android.gamecenter.huawei;

import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.beldelin.platform.android.BeldelinUtil;

final class SaveInfoResultHandler implements SaveInfoHandler {
	final BeldelinProxyStubImpl4huawei stub;
	
	SaveInfoResultHandler(BeldelinProxyStubImpl4huawei beldelinProxyStubImpl4huawei) {
		stub = beldelinProxyStubImpl4huawei;
	}

	public final void onResult(int retCode) {
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "submitRoleInfo code：" + retCode);
	}
}
