/*
 * Maps the HMS payment result to the purchase dialog listener. Success also tells the proxy's
 * global purchase listener, if one is set, with the product id. The log shows the outcome.
 */
package com.beldelin.platform.android.gamecenter.huawei;

import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

final class PayResultHandler implements PayHandler {
	final BeldelinProxyStubImpl4huawei stub;
    final String productId;
    final Beldelin.PurchaseDialogListener purchaseListener;

    PayResultHandler(BeldelinProxyStubImpl4huawei beldelinProxyStubImpl4huawei, String productId, Beldelin.PurchaseDialogListener purchaseDialogListener) {
    	stub = beldelinProxyStubImpl4huawei;
        this.productId = productId;
        purchaseListener = purchaseDialogListener;
    }

    @Override
    public final void onResult(int retCode, PayResultInfo payresultinfo) {
    	String result = "";
		// Success needs code 0 and a result object; code 0 with a null result falls through to the
		// error branch and reports -2.
		if (retCode == 0 && payresultinfo != null) {
			if(stub.proxy.purchaseListener != null){
				stub.proxy.purchaseListener.onComplete(0, productId);
			}
			result = "支付成功";
			purchaseListener.onComplete(0, "huawei onPaymentCompleted");
		}else if(retCode == 30000){
			purchaseListener.onComplete(-1, "huawei onPayment cancel");
			result = "支付取消";
		}else{
			purchaseListener.onComplete(-2, "huawei onPayment error");
			result = "支付失败";
		}
        BeldelinUtil.logd("KunlunProxyStubImpl4huawei", " pay result:" + result);
    }
}
