package com.beldelin.platform.android.gamecenter.hdg;

import com.hdsdk.HDSDK;
import com.beldelin.platform.android.Beldelin;

/**
 * HDSDK showed no exit dialog, so the game's callback is told to show its own.
 */
final class ExitListener implements HDSDK.ExitHandler {
	final BeldelinProxyStubImpl4hdg stub;
	final Beldelin.ExitCallback callback;

	ExitListener(BeldelinProxyStubImpl4hdg beldelinProxyStubImpl4hdg, Beldelin.ExitCallback exitCallback) {
		stub = beldelinProxyStubImpl4hdg;
		callback = exitCallback;
	}

	@Override
	public final void onNoDialog() {
		// Only the no-dialog case is forwarded; the game must then show its own quit prompt.
		callback.onNodialog();
	}
}
