/*
 * Purchase listener that, on code 0 with an order list util present, submits a follow-up order
 * request. The request is built from the pay channel setting, the returned message as oid, and the
 * KLSSO value.
 */
package com.beldelin.platform.android;

import android.os.Bundle;

final class PurchaseResultListener implements Beldelin.PurchaseListener {
    final BeldelinProxy proxy;
    final Beldelin.PurchaseListener listener;

    PurchaseResultListener(BeldelinProxy beldelinProxy, Beldelin.PurchaseListener purchaseListener) {
        this.proxy = beldelinProxy;
        this.listener = purchaseListener;
    }

    @Override
    public final void onComplete(int code, String msg) {
        if (code == 0 && Beldelin.orderListUtil != null) {
            Bundle params = new Bundle();
            params.putString("channel", BeldelinConf.getValue("payChannel"));
            params.putString("oid", msg);
            params.putString("klsso", Beldelin.getKLSSO());
            Beldelin.orderListUtil.platFormPurchase(params, null);
        }
        // only codes offset by 100 are passed on to the caller
        if (code >= 100) {
            // For example, 100 reaches the caller as 0 and 103 as 3. Code 0, which triggers the
            // order request, is never forwarded.
            this.listener.onComplete(code - 100, msg);
        }
    }
}
