package com.beldelin.platform.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Confirms paid orders with the platform's pay interface. An order not confirmed is kept as a file
 * in orderDir and sent again on the retryDelays schedule or by doUnFinishedPurchase.
 */
public class BeldelinOrderListUtil {
    /**
     * Retry waits in milliseconds: 10 s, 30 s, 1 min, then 5 min.
     */
    static final long[] retryDelays = {10000L, 30000L, 60000L, 300000L};
    private static BeldelinOrderListUtil instance;
    Handler handler;
    File orderDir;
    final OrderListHandlerCallback handlerCallback = new OrderListHandlerCallback(this);

    private BeldelinOrderListUtil(Context context) {
        this.orderDir = new File(context.getFilesDir(), "beldelin_orders");
        this.orderDir.mkdirs();
        new OrderListLooperThread(this).start();
    }

    public static synchronized BeldelinOrderListUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BeldelinOrderListUtil(context);
        }
        return instance;
    }

    /**
     * Posts one order to its channel's pay interface and answers "code:message". A confirmed
     * order's stored file (filePath) is removed; a new order not confirmed is stored.
     */
    public String platFormPurchase(Bundle params) {
        String filePath = params.getString("filePath");
        Bundle post = new Bundle(params);
        // filePath only marks a resend of a stored order, so it is not posted.
        post.remove("filePath");
        String result;
        try {
            // For channel "alipay" this posts to the pay API's "alipay/payinterface.php".
            JSONObject json = BeldelinUtil.parseJson(BeldelinUtil.openUrl(Beldelin.getPayInterfaceUrl(params.getString("channel") + "/payinterface.php"), "POST", post, ""));
            int code = json.optInt("retcode", -1);
            // Only retcode 0 confirms the order; a missing retcode counts as -1.
            if (code == 0) {
                if (filePath != null) {
                    new File(filePath).delete();
                }
                return "0:" + json.optString("retmsg");
            }
            result = code + ":" + json.optString("retmsg");
        } catch (Exception e) {
            result = "-1:" + e.getMessage();
        }
        // An order is stored only on its first try. A failed resend keeps its existing file, so no
        // duplicate is written.
        if (filePath == null) {
            try {
                FileOutputStream out = new FileOutputStream(File.createTempFile("order", "", this.orderDir));
                out.write(BeldelinUtil.encodeUrl(post).getBytes("UTF-8"));
                out.close();
            } catch (Exception e) {
                // A failure to store is only logged, and the result is still returned.
                BeldelinUtil.logd("BeldelinOrderListUtil", "store order:" + e.getMessage());
            }
        }
        return result;
    }

    public void platFormPurchase(Bundle params, Beldelin.PurchaseListener listener) {
        new PlatformPurchaseThread(this, params, listener).start();
    }

    /** Sends the stored orders again now. */
    public void doUnFinishedPurchase() {
        // Until handler has been set, the call does nothing.
        if (this.handler != null) {
            this.handler.sendEmptyMessage(1);
        }
    }
}
