/*
 * Wraps a purchase listener. On code 0 it records the purchase through BeldelinOrderListUtil and
 * then reports success with the goods id in place of the message. Any other code is forwarded with
 * its message unchanged.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.os.Bundle;

final class PurchaseRecordListener implements Beldelin.PurchaseListener {
    final BeldelinSmsProxy proxy;
    final String channel;
    final int price;
    final String itemName;
    final String goodsId;
    final String udid;
    final Activity activity;
    final Beldelin.PurchaseListener listener;

    PurchaseRecordListener(BeldelinSmsProxy proxy, String channel, int price, String itemName, String goodsId, String udid, Activity activity, Beldelin.PurchaseListener listener) {
        this.proxy = proxy;
        this.channel = channel;
        this.price = price;
        this.itemName = itemName;
        this.goodsId = goodsId;
        this.udid = udid;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onComplete(int code, String message) {
        if (code == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("channel", this.channel);
            // Numbers are stored as strings. For example, price 600 becomes "600", and time holds
            // the current epoch milliseconds.
            bundle.putString("price", "" + this.price);
            bundle.putString("item_name", this.itemName);
            bundle.putString("goods_id", this.goodsId);
            bundle.putString("udid", this.udid);
            bundle.putString("time", "" + System.currentTimeMillis());
            BeldelinOrderListUtil.getInstance(this.activity).platFormPurchase(bundle, null);
            // The purchase is recorded before the callback, so the order entry already exists when
            // the caller hears of success.
            this.listener.onComplete(0, this.goodsId);
            return;
        }
        this.listener.onComplete(code, message);
    }
}
