// Stand-in for the mobile operators' SMS payment SDK (outside code, not served by any registry): a
// billing service, not rebuilt here. It sends no SMS: a pay code answers unpaid unless a test's own
// call set it paid.
package com.smspay;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;

import java.util.HashSet;
import java.util.Set;

public class SmsPaySdk {
    private static final Set<String> paidCodes = new HashSet<String>();
    public final String operator;

    public SmsPaySdk(String operator) {
        this.operator = operator;
    }

    /** A test's own call: the user pays the next SMS order for this pay code. */
    public static synchronized void setPaid(String payCode) {
        paidCodes.add(payCode);
    }

    public void init(Activity activity, Beldelin.initCallback callback) {
        callback.onComplete(0, this.operator);
    }

    public void pay(Activity activity, String payCode, String itemName, int price, Beldelin.PurchaseListener listener) {
        boolean paid;
        synchronized (SmsPaySdk.class) {
            paid = paidCodes.remove(payCode);
        }
        listener.onComplete(paid ? 0 : 1, this.operator + (paid ? " paid " : " unpaid ") + itemName + " " + price);
    }
}
