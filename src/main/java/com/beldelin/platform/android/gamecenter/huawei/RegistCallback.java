/*
 * Ends the server side of the HMS login: it hides the progress dialog and passes the server's
 * code, message and entity to the original login listener.
 */
package com.beldelin.platform.android.gamecenter.huawei;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

final class RegistCallback implements Beldelin.RegistListener {
	final LoginResultHandler loginHandler;
	
	RegistCallback(LoginResultHandler loginhandler) {
		loginHandler = loginhandler;
	}
	@Override
	public final void onComplete(int code, String msg, BeldelinEntity entity) {
        BeldelinToastUtil.hideProgressDialog();
		BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "onComplete");
        // The listener comes from the LoginResultHandler that started thirdPartyLogin, so this
        // result goes to the same caller.
        loginHandler.listener.onComplete(code, msg, entity);
    }
}
