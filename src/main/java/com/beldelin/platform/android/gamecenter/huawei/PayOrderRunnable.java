/*
 * Starts the HMS payment on the UI thread with the order id and the product data kept by
 * OrderListener.
 */
package com.beldelin.platform.android.gamecenter.huawei;

final class PayOrderRunnable implements Runnable {
	final OrderListener orderListener;
	final String orderId;
	
	PayOrderRunnable(OrderListener orderListener, String orderId) {
		this.orderListener = orderListener;
		this.orderId = orderId;
	}
	
	@Override
	public final void run() {
		// The sign comes from stub.orderSign, which OrderListener sets just before posting this
		// runnable.
		orderListener.stub.startPay(orderListener.productId, orderListener.productName, orderId, orderListener.stub.orderSign, orderListener.purchaseListener);
	}
}
