// Stand-in for the payment apps' SDKs (Alipay, QQ Wallet, WeChat Pay, UMF): a billing service, not
// rebuilt here. It takes no payment: an order answers unpaid unless a test's own call set it paid.
package com.paysdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PaymentApp {
    public interface Callback {
        void onResult(boolean paid, String message);
    }

    private static final Set<String> paidOrders = new HashSet<String>();

    /** A test's own call: the user pays this order in the payment app. */
    public static synchronized void setPaid(String orderId) {
        paidOrders.add(orderId);
    }

    public static void pay(Context context, String channel, String orderId, int amount, Callback callback) {
        boolean paid;
        synchronized (PaymentApp.class) {
            paid = paidOrders.remove(orderId);
        }
        callback.onResult(paid, channel + (paid ? " paid " : " unpaid ") + amount);
    }
}
