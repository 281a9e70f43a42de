/*
 * Places the HDSDK payment for an order id the server returned, taking the product, amount,
 * activity and listener from the OrderListener and the role name from its stub.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import com.hdsdk.HDSDK;
import com.beldelin.platform.android.Beldelin;

final class PurchaseRunnable implements Runnable {
	final OrderListener orderListener;
    final String orderId;

    PurchaseRunnable(OrderListener orderListener, String orderId) {
    	this.orderListener = orderListener;
        this.orderId = orderId;
    }
	
	@Override
	public final void run() {
		// Integer division turns the amount into the value HDSDK gets, e.g. 600 becomes 6. The
		// product id serves as both name and id, and PayCallback receives the result.
		HDSDK.Order(orderListener.amount / 100, orderListener.productId, orderListener.productId, orderId + "___" + orderListener.stub.payExtra, Beldelin.getPayInterfaceUrl("hdg/payinterface.php"), Beldelin.getServerId(), orderListener.stub.roleName, null, new PayCallback(orderListener.stub, orderListener.purchaseListener, orderListener.activity));
    }
}
