/*
 * Turns the HDSDK pay result into listener calls. A paid result reports code 0 to the optional
 * global purchase listener with the product id, then to this purchase's listener; an unpaid one
 * reports -2 to this purchase's listener only.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import android.app.Activity;

import com.hdsdk.HDSDK;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUtil;

/**
 * Reports the HDSDK payment result; only a paid order is a success.
 */
final class PayCallback implements HDSDK.PayHandler {
	final BeldelinProxyStubImpl4hdg stub;
	final Beldelin.PurchaseDialogListener purchaseListener;
	final Activity activity;

	PayCallback(BeldelinProxyStubImpl4hdg beldelinProxyStubImpl4hdg, Beldelin.PurchaseDialogListener purchaseDialogListener, Activity activity) {
		stub = beldelinProxyStubImpl4hdg;
		purchaseListener = purchaseDialogListener;
		this.activity = activity;
	}

	@Override
	public final void onPayResult(boolean paid, String productId) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "pay result:" + paid + "," + productId);
		if (paid) {
			// The global purchase listener is optional and gets the product id.
			if (BeldelinProxy.getInstance().purchaseListener != null) {
				BeldelinProxy.getInstance().purchaseListener.onComplete(0, productId);
			}
			// The global listener hears before this purchase's listener, and each is called once
			// per result.
			purchaseListener.onComplete(0, "hdg onPaymentCompleted");
		} else {
			purchaseListener.onComplete(-2, "hdg onPayment unpaid");
		}
	}
}
