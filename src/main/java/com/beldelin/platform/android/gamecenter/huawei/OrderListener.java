/*
 * Receives the server's order reply and hides the progress dialog in every case. On code 0 it
 * reads order_id and sign from the JSON data, stores the sign on the stub and posts
 * PayOrderRunnable to the UI thread. A missing field or bad JSON, or a non-zero code, shows a
 * toast and reports a failure to the purchase listener.
 */
package com.beldelin.platform.android.gamecenter.huawei;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderListener implements Beldelin.GetOrderListener {
	final  BeldelinProxyStubImpl4huawei stub;
	final String productId;
	final String productName;
	final  Activity activity;
	final Beldelin.PurchaseDialogListener purchaseListener;
	
	OrderListener(BeldelinProxyStubImpl4huawei beldelinProxyStubImpl4huawei, Activity activity, String productId, String productName,
			Beldelin.PurchaseDialogListener purchaseListener) {
		stub = beldelinProxyStubImpl4huawei;
		this.activity = activity;
		this.productId = productId;
		this.productName = productName;
		this.purchaseListener = purchaseListener;
	}
	
	@Override
	public final void onComplete(int code, final String message, BeldelinDataEntity data) {
		BeldelinToastUtil.hideProgressDialog();
        if(code == 0){
        	String orderInfo = data.getData();
        	try {
        		JSONObject object = BeldelinUtil.parseJson(orderInfo);
        		String orderId = object.getString("order_id");
        		// Stored on the stub before the runnable is posted, because PayOrderRunnable reads
        		// the sign from the stub and not from this listener.
        		stub.orderSign = object.getString("sign");
        		activity.runOnUiThread(new PayOrderRunnable(this, orderId));
			} catch (JSONException e) {
				// A JSON error is reported as -1 with a fixed message, whatever the server sent.
				String errmsg = "生成订单失败，请稍后再试";
				BeldelinToastUtil.showMessage(activity,errmsg);
				purchaseListener.onComplete(-1, errmsg);
			}
		}else{
			// The server's code and message pass through unchanged.
			BeldelinToastUtil.showMessage(activity,message);
            purchaseListener.onComplete(code, message);
		}
	}
}
