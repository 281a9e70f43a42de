/*
 * Tells the proxy's logout listener "success"; onChange checks it is non-null before posting this.
 */
package com.beldelin.platform.android.gamecenter.huawei;

final class LogoutRunnable implements Runnable {
	final LoginResultHandler loginHandler;

	LogoutRunnable(LoginResultHandler loginhandler) {
		loginHandler = loginhandler;
	}
	
	@Override
	public final void run() {
		loginHandler.stub.proxy.logoutListener.onLogout("success");
	}
}
