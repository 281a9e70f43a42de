/*
 * Handles the platform's answer to the hdg order request. On code 0 it starts the HDSDK purchase
 * with the returned order id; otherwise it shows the server's message and fails the purchase
 * listener with the server's code.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;

/**
 * Receives the server order for "hdg" and places the HDSDK order with its id.
 */
final class OrderListener implements Beldelin.GetOrderListener {
	final BeldelinProxyStubImpl4hdg stub;
	final Activity activity;
	final String productId;
	final int amount;
	final Beldelin.PurchaseDialogListener purchaseListener;

	/**
	 * qty is not used: HDSDK orders one item at the given amount.
	 */
	OrderListener(BeldelinProxyStubImpl4hdg beldelinProxyStubImpl4hdg, Activity activity, String productId, int amount, int qty,
			Beldelin.PurchaseDialogListener purchaseListener) {
		stub = beldelinProxyStubImpl4hdg;
		this.activity = activity;
		this.productId = productId;
		this.amount = amount;
		this.purchaseListener = purchaseListener;
	}

	@Override
	public final void onComplete(int code, String message, BeldelinDataEntity data) {
		BeldelinToastUtil.hideProgressDialog();
		if (code == 0) {
			try {
				// data must be a JSON object holding order_id; anything else lands in the catch
				// and is reported as -1 with a fixed message.
				String orderId = BeldelinUtil.parseJson(data.getData()).getString("order_id");
				// PurchaseRunnable gets this listener and the id; runOnUiThread runs it at once
				// when already on the UI thread, otherwise posts it.
				activity.runOnUiThread(new PurchaseRunnable(this, orderId));
			} catch (JSONException e) {
				String errmsg = "生成订单失败，请稍后再试";
				BeldelinToastUtil.showMessage(activity, errmsg);
				purchaseListener.onComplete(-1, errmsg);
			}
		} else {
			BeldelinToastUtil.showMessage(activity, message);
			purchaseListener.onComplete(code, message);
		}
	}
}
