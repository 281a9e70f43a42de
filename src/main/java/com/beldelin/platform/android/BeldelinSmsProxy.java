package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.beldelin.platform.widget.BeldelinDialog;
import com.smspay.SmsPaySdk;

/**
 * SMS pay through the operator of the SIM, used when meta-data Beldelin.smsChannel is set.
 */
public class BeldelinSmsProxy {
    /**
     * Set only by init, so getInstance returns null until the first init.
     */
    private static BeldelinSmsProxy instance;
    private static String imsi;
    static String operator = "";
    /**
     * "00" means the area is not known yet; syncArea relies on it.
     */
    static String area = "00";
    static int areaMode;
    static String config = "";
    /**
     * Volatile so the main thread's polling sees a write made on another thread.
     */
    static volatile boolean sdkReady;
    static SmsPaySdk smsSdk;

    public static BeldelinSmsProxy getInstance() {
        return instance;
    }

    /** Reads the SIM, then SmsInitHandler polls until the SMS config is read and inits the operator's SDK. */
    public static void init(Activity activity, Beldelin.initCallback callback) {
        if (instance == null) {
            instance = new BeldelinSmsProxy();
        }
        BeldelinToastUtil.showProgressDialog(activity, "", "正在初始化...");
        // Empty when the SIM's operator is unknown.
        operator = getOperator(activity);
        try {
            // Any failure is only logged, and imsi keeps its earlier value.
            imsi = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            BeldelinUtil.logd("BeldelinSmsProxy", "no imsi: " + e);
        }
        // A missing key reads as 0.
        areaMode = BeldelinProxy.getInstance().getMetaData().getInt("Beldelin.smsAreaMode");
        // With no operator known yet, it is read again once the polling ends
        new SmsInitHandler(Looper.getMainLooper(), operator.length() == 0, activity, callback).sendEmptyMessage(0);
    }

    public static String getChannel() {
        Object channel = BeldelinProxy.getInstance().getMetaData().get("Beldelin.smsChannel");
        // A meta-data value of any type is turned into text. A missing one gives "".
        return channel == null ? "" : String.valueOf(channel);
    }

    /** "mobile", "unicom" or "telecom" from the SIM's MCC-MNC; "" when unknown. */
    public static String getOperator(Context context) {
        String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // Needed before the switch, which would throw on a null string.
        if (TextUtils.isEmpty(simOperator)) {
            return "";
        }
        switch (simOperator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "mobile";
            case "46001": case "46006": case "46009":
                return "unicom";
            case "46003": case "46005": case "46011":
                return "telecom";
            // Codes not listed give "", the same as no SIM.
            default:
                return "";
        }
    }

    // Starts reading the SMS config; it sets sdkReady when done
    static void readConfig(Activity activity) {
        new SmsConfigThread(activity, imsi).start();
    }

    // The SMS config is read: the SDK may be inited
    static void setSdkReady() {
        sdkReady = true;
    }

    // Picks the SMS SDK for the current operator
    static void pickSdk() {
        // A new SDK is made only when none exists or the operator has changed.
        if (smsSdk == null || !smsSdk.operator.equals(operator)) {
            smsSdk = new SmsPaySdk(operator);
        }
    }

    // Stores the area for the SIM's line, or reads the stored one while it is unknown ("00")
    static void syncArea(SharedPreferences prefs, String lineNumber) {
        // Without a line number nothing is stored or read.
        if (TextUtils.isEmpty(lineNumber)) {
            return;
        }
        if ("00".equals(area)) {
            // The stored area is only read while the current one is unknown. A known area
            // overwrites the stored one, and commit writes it at once.
            area = prefs.getString("area_" + lineNumber, "00");
        } else {
            prefs.edit().putString("area_" + lineNumber, area).commit();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BeldelinUtil.logd("BeldelinSmsProxy", "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onDestroy(Activity activity) {
        BeldelinUtil.logd("BeldelinSmsProxy", "onDestroy");
    }

    public void onPause(Activity activity) {
        BeldelinUtil.logd("BeldelinSmsProxy", "onPause");
    }

    public void onRestart(Activity activity) {
        BeldelinUtil.logd("BeldelinSmsProxy", "onRestart");
    }

    public void onResume(Activity activity) {
        BeldelinUtil.logd("BeldelinSmsProxy", "onResume");
    }

    public void onStop(Activity activity) {
        BeldelinUtil.logd("BeldelinSmsProxy", "onStop");
    }

    public void exit(Activity activity, final Beldelin.ExitCallback callback) {
        BeldelinDialog dialog = new BeldelinDialog(activity);
        dialog.setTitle("退出游戏");
        dialog.setMessage("确定要退出游戏吗？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                // Only the confirm button calls the callback; cancel just closes the dialog.
                callback.onComplete();
            }
        });
        dialog.show();
    }

    /** Until init has picked the operator's SDK, init runs first and the payment follows it. */
    public void smsPay(Activity activity, String payCode, String itemName, int price, Beldelin.PurchaseListener listener) {
        // smsSdk stays null until init picks it. Meanwhile the payment's arguments wait in the
        // init callback.
        if (smsSdk == null) {
            init(activity, new SmsPayAfterInitCallback(this, activity, payCode, itemName, price, listener));
            return;
        }
        String channel = getChannel();
        Beldelin.getOrder(channel, new EmptyOrderListener(this));
        smsSdk.pay(activity, payCode, itemName, price, new PurchaseRecordListener(this, channel, price, itemName, payCode, Beldelin.getOpenUDID(activity), activity, listener));
    }
}
