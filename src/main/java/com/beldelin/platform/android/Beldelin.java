/*
 * Keeps the SDK's process-wide state in static fields: the application context and meta-data, the
 * logged-in user, and the purchase in progress. Login and registration requests run on their own
 * threads, set the user on success and report back on the main thread; the user's id and session
 * then go into order and real-name requests. A purchase runs prepareSingleChannelPurchase, then
 * getOrder, then one of the channel methods, and ends in purchaseClose, which calls the pending
 * listener once. setApplicationContext should run before setUser, which passes the stored context
 * to the tracker.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.paysdk.PaymentApp;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

/**
 * The platform SDK's static entry points: user, login, orders and channel payments.
 */
public class Beldelin {
    /**
     * Copy of the application's manifest meta-data, filled by setApplicationContext.
     */
    public static Bundle metaData;
    public static BeldelinOrderListUtil orderListUtil;
    private static Context applicationContext;
    private static BeldelinEntity user;
    /**
     * The listener of the purchase in progress; purchaseClose takes it and clears it.
     */
    private static PurchaseDialogListener pendingPurchase;
    /**
     * Sent as custom_info by the next getOrder; stays set after the purchase ends, until the next
     * prepareSingleChannelPurchase.
     */
    private static String pendingCustomInfo = "";
    /**
     * Lets the worker threads below deliver their results on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DialogListener {
        void onComplete(int retCode, String retMsg);
    }

    public interface DownloadListener {
        void onChangeStat(int state, String message);
    }

    public interface ExitCallback {
        void onNodialog();

        void onComplete();
    }

    public interface GetOrderListener {
        void onComplete(int retCode, String retMsg, BeldelinDataEntity data);
    }

    public interface LoginListener {
        void onComplete(int retCode, String retMsg, BeldelinEntity entity);
    }

    public interface PurchaseDialogListener {
        void onComplete(int retCode, String retMsg);
    }

    public interface PurchaseListener {
        void onComplete(int retCode, String retMsg);
    }

    public interface RegistListener {
        void onComplete(int retCode, String retMsg, BeldelinEntity entity);
    }

    public interface initCallback {
        void onComplete(int retCode, Object result);
    }

    /** Keeps the context and reads the application meta-data the first time. */
    public static void setApplicationContext(Context context) {
        applicationContext = context;
        // Meta-data is read only while none is held or the held bundle is empty, so later calls
        // reuse it; a failed package lookup leaves an empty bundle rather than null.
        if (metaData == null || metaData.isEmpty()) {
            try {
                Bundle appMeta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                // A manifest with no meta-data gives null here, and an empty bundle stands in.
                metaData = appMeta != null ? new Bundle(appMeta) : new Bundle();
            } catch (PackageManager.NameNotFoundException e) {
                metaData = new Bundle();
            }
        }
        // Creating the order list starts its looper thread, so this happens once per process.
        if (orderListUtil == null) {
            orderListUtil = BeldelinOrderListUtil.getInstance(context);
        }
    }

    /** The logged-in user; each login or registration is reported to the tracker. */
    public static void setUser(BeldelinEntity entity) {
        user = entity;
        // isnew equal to 1 in the reply records the event as "regist"; anything else records
        // "login".
        BeldelinSdkTracker.userLogin(applicationContext, entity.getIsNewUser() ? "regist" : "login", 0);
    }

    /**
     * Each user getter returns "" while no user is set, which is how callers such as
     * BeldeLinLoginDialog detect a logged-out state.
     */
    public static String getUserId() {
        return user == null ? "" : user.getUserId();
    }

    public static String getUname() {
        return user == null ? "" : user.getUname();
    }

    public static String getKLSSO() {
        return user == null ? "" : user.getKLSSO();
    }

    /**
     * Read from BeldelinConf's runtime values, so it is "" until something stores serverId.
     */
    public static String getServerId() {
        return BeldelinConf.getValue("serverId");
    }

    /**
     * Read with get, so a non-string value such as a number is turned into text by String.valueOf.
     */
    public static String getProductId() {
        return String.valueOf(BeldelinProxy.getInstance().getMetaData().get("Beldelin.productId"));
    }

    public static boolean isDebug() {
        return BeldelinProxy.getInstance().getMetaData().getBoolean("Beldelin.debug");
    }

    /** A device id made once and kept in the preferences. */
    public static synchronized String getOpenUDID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("BeldelinOpenUDID", Context.MODE_PRIVATE);
        String udid = prefs.getString("udid", "");
        // An empty or absent value counts as no id and is replaced by a random UUID; synchronized
        // keeps two first calls from each storing a different id.
        if (udid.length() == 0) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString("udid", udid).commit();
        }
        return udid;
    }

    /** The platform's own login dialog. */
    public static void doLogin(Activity activity, LoginListener listener) {
        new AppLoginDialog(activity, listener).show();
    }

    public static void autoRegist(Activity activity, RegistListener listener) {
        Bundle params = new Bundle();
        params.putString("udid", getOpenUDID(activity));
        userRequest(activity, BeldelinConf.getConf().getAppLoginApi().getUrl("register"), params, listener);
    }

    public static void thirdPartyLogin(Activity activity, String json, String platform, boolean debug, RegistListener listener) {
        Bundle params = new Bundle();
        params.putString("platform", platform);
        params.putString("data", json);
        // debug goes to the server as "1" or "0".
        params.putString("debug", debug ? "1" : "0");
        userRequest(activity, BeldelinConf.getConf().getAppLoginApi().getUrl("thirdparty"), params, listener);
    }

    /** Posts a register or login request; a reply with retcode 0 becomes the user. */
    private static void userRequest(final Activity activity, final String url, final Bundle params, final RegistListener listener) {
        // pid is added to the caller's own bundle, not to a copy.
        params.putString("pid", getProductId());
        BeldelinToastUtil.showProgressDialog(activity, "", "Loading...");
        // The request runs off the main thread, because Android forbids network calls there.
        new Thread() {
            public void run() {
                int code;
                String msg;
                BeldelinEntity entity = null;
                try {
                    String reply = BeldelinUtil.openUrl(url, "POST", params, "");
                    JSONObject json = BeldelinUtil.parseJson(reply);
                    // getInt throws when retcode is missing or not a number, which lands in the
                    // catch as code -1 with the exception message.
                    code = json.getInt("retcode");
                    msg = json.optString("retmsg");
                    // Only retcode 0 sets the user; any other code leaves the previous user in
                    // place, and the listener gets a null entity.
                    if (code == 0) {
                        entity = new BeldelinEntity(reply);
                        setUser(entity);
                    }
                } catch (Exception e) {
                    code = -1;
                    msg = String.valueOf(e.getMessage());
                }
                // The progress dialog is hidden before the listener runs, on success and on
                // failure alike.
                BeldelinToastUtil.hideProgressDialog();
                final int retCode = code;
                final String retMsg = msg;
                final BeldelinEntity result = entity;
                mainHandler.post(new Runnable() {
                    public void run() {
                        listener.onComplete(retCode, retMsg, result);
                    }
                });
            }
        }.start();
    }

    /** Reports a new user's install to the platform's ad tracking. */
    public static void initAd(Activity activity, String packageName) {
        // Sends the package name with the device id, the current user id ("" before login) and
        // pid.
        Bundle params = new Bundle();
        params.putString("package", packageName);
        params.putString("udid", getOpenUDID(activity));
        params.putString("uid", getUserId());
        params.putString("pid", getProductId());
        new TrackRequestThread(BeldelinConf.getConf().getPayApi().getUrl("adtrack.php"), params).start();
    }

    /** Asks the platform for an order for the purchase that prepareSingleChannelPurchase opened. */
    public static void getOrder(final String channel, final GetOrderListener listener) {
        final Bundle params = new Bundle();
        params.putString("channel", channel);
        params.putString("uid", getUserId());
        params.putString("klsso", getKLSSO());
        params.putString("pid", getProductId());
        params.putString("sid", getServerId());
        // custom_info is the value from the last prepareSingleChannelPurchase, or "" if none was
        // made.
        params.putString("custom_info", pendingCustomInfo);
        new Thread() {
            public void run() {
                int code;
                String msg;
                BeldelinDataEntity data = null;
                try {
                    JSONObject json = BeldelinUtil.parseJson(BeldelinUtil.openUrl(BeldelinConf.getConf().getPayApi().getUrl("order.php"), "POST", params, ""));
                    code = json.getInt("retcode");
                    msg = json.optString("retmsg");
                    // The data entity is built whatever retcode says, and a reply without data
                    // gives an entity holding ""; only an exception leaves it null, with code -1.
                    data = new BeldelinDataEntity(json.optString("data"));
                } catch (Exception e) {
                    code = -1;
                    msg = String.valueOf(e.getMessage());
                }
                final int retCode = code;
                final String retMsg = msg;
                final BeldelinDataEntity result = data;
                mainHandler.post(new Runnable() {
                    public void run() {
                        listener.onComplete(retCode, retMsg, result);
                    }
                });
            }
        }.start();
    }

    public static String getPayInterfaceUrl(String path) {
        return BeldelinConf.getConf().getPayApi().getUrl(path);
    }

    /** Opens a purchase: its listener is called once, by purchaseClose. */
    public static void prepareSingleChannelPurchase(Activity activity, String customInfo, PurchaseDialogListener listener) {
        // A second call before purchaseClose replaces the listener, so the first listener is never
        // called.
        pendingCustomInfo = customInfo;
        pendingPurchase = listener;
    }

    public static void purchaseClose(int retCode, String retMsg) {
        BeldelinToastUtil.hideProgressDialog();
        // The listener is cleared before it is called, so a second purchaseClose, even one made
        // from inside the listener, finds nothing and does nothing.
        PurchaseDialogListener listener = pendingPurchase;
        pendingPurchase = null;
        if (listener != null) {
            listener.onComplete(retCode, retMsg);
        }
    }

    public static void alipayPurchase(Context context, String orderInfo, String amount) {
        // The decimal amount string is scaled to hundredths: "6.5" gives 650, and "0.29" gives 29
        // because Math.round corrects the 28.999... from the double multiply. A non-numeric string
        // throws NumberFormatException to the caller.
        channelPurchase(context, "alipay", orderInfo, (int) Math.round(Double.parseDouble(amount) * 100));
    }

    public static void qqPurchase(Activity activity, String amount, String orderInfo, String extra) {
        // The amount must already be a whole number; "6.5" makes Integer.parseInt throw
        // NumberFormatException.
        channelPurchase(activity, "qqpay", orderInfo, Integer.parseInt(amount));
    }

    public static void weixinPurchase(Context context, String orderInfo, int amount) {
        channelPurchase(context, "weixin", orderInfo, amount);
    }

    public static void umfPurchase(Context context, String orderInfo, int amount, String payType) {
        channelPurchase(context, "umf", orderInfo, amount);
    }

    /**
     * The path every pay channel shares: the payment app's answer goes through
     * PurchaseResultListener (0 with the order id queues the platform confirmation, 100 + code
     * ends the purchase); a paid order also tells the proxy's purchase-success listener.
     */
    private static void channelPurchase(Context context, String channel, final String orderId, int amount) {
        // The channel is stored in BeldelinConf's runtime values before the payment starts.
        BeldelinConf.setValue("payChannel", channel);
        final PurchaseResultListener result = new PurchaseResultListener(BeldelinProxy.getInstance(), new PurchaseListener() {
            public void onComplete(int retCode, String retMsg) {
                // Only retCode 0 notifies the proxy's listener, and only if one is set;
                // purchaseClose runs for every code.
                if (retCode == 0 && BeldelinProxy.getInstance().purchaseListener != null) {
                    BeldelinProxy.getInstance().purchaseListener.onComplete(0, orderId);
                }
                purchaseClose(retCode, retMsg);
            }
        });
        PaymentApp.pay(context, channel, orderId, amount, new PaymentApp.Callback() {
            public void onResult(boolean paid, String message) {
                // A paid result makes two calls in order, first 0 with the order id, then 100 with
                // the message; an unpaid result makes only the 101 call.
                if (paid) {
                    result.onComplete(0, orderId);
                }
                result.onComplete(paid ? 100 : 101, message);
            }
        });
    }

    /** Downloads url into the app's files as fileName: 0..100 while loading, -101 when done, -1 on failure. */
    public static void downloadApk(final Context context, final String url, final String fileName, boolean showProgress, final DownloadListener listener) {
        // Every listener call, whether progress, completion or failure, runs on this background
        // thread, not on the main thread.
        new Thread() {
            public void run() {
                try {
                    URLConnection conn = new URL(url).openConnection();
                    // getContentLength gives -1 when the server sends no length, and then no
                    // percentages are reported, only the final -101.
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    // FileOutputStream replaces any existing file of the same name.
                    OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // done is a long so done * 100 cannot overflow, since 30,000,000 bytes
                            // times 100 is beyond int range; for example, 4096 of 8192 bytes gives
                            // 50.
                            listener.onChangeStat((int) (done * 100 / total), "downloading");
                        }
                    }
                    out.close();
                    in.close();
                    listener.onChangeStat(-101, "download finished");
                } catch (Exception e) {
                    // Any failure, from connecting through writing, reports -1 with the exception
                    // message.
                    listener.onChangeStat(-1, String.valueOf(e.getMessage()));
                }
            }
        }.start();
    }
}
