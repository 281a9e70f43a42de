package com.beldelin.platform.android.gamecenter.hdg;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;

/**
 * The login after an account change; it ends like a first login.
 */
final class ChangeAccountCallback extends LoginCallback {
	/**
	 * Adds nothing to LoginCallback, so success, cancel and the platform result are handled
	 * identically.
	 */
	ChangeAccountCallback(BeldelinProxyStubImpl4hdg beldelinProxyStubImpl4hdg, Activity activity, Beldelin.LoginListener loginListener) {
		super(beldelinProxyStubImpl4hdg, activity, loginListener);
	}
}
