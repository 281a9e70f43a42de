/*
 * Default channel adapter. Logins go through Beldelin.doLogin with a LoginEntityListener that is
 * given this instance. A purchase prepares the single-channel purchase, shows progress and fetches
 * an order. It then either opens BeldelinPaymentAppDialog directly or runs the real-name check
 * first. loginEntity and indulgeTimer are the shared state: setLoginEntity replaces both, and
 * purchase reads loginEntity when the order reply arrives. The lifecycle methods only log.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Timer;

/**
 * The default channel: the platform's own login dialog, its payment dialog and its quit dialog.
 */
public class BeldelinProxyStubImpl implements BeldelinProxyStub {
    private static final String TAG = "BeldelinProxyStubImpl";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This is null until setLoginEntity runs; purchase reads it to choose its path.
     */
    private BeldelinEntity loginEntity;
    private Timer indulgeTimer;

    @Override
    public void init(Activity activity, Beldelin.initCallback callback) {
        BeldelinUtil.logd(TAG, "init");
        BeldelinSdkTracker.startTracker(activity, 0);
        // The callback gets 0 right after the tracker thread is started, without waiting for the
        // tracker's request.
        callback.onComplete(0, "init success");
    }

    @Override
    public void doLogin(Activity activity, Beldelin.LoginListener listener) {
        Beldelin.doLogin(activity, new LoginEntityListener(this, listener));
    }

    @Override
    public void reLogin(Activity activity, Beldelin.LoginListener listener) {
        // reLogin runs the same login flow as doLogin.
        Beldelin.doLogin(activity, new LoginEntityListener(this, listener));
    }

    /** Keeps the user; a user with an id card gets the anti-addiction time now and every 5 minutes. */
    void setLoginEntity(BeldelinEntity entity) {
        this.loginEntity = entity;
        // The old timer is cancelled first, so switching users never leaves two timers running; a
        // null entity just stops the timer.
        if (this.indulgeTimer != null) {
            this.indulgeTimer.cancel();
            this.indulgeTimer = null;
        }
        if (entity != null && !TextUtils.isEmpty(entity.getIdcard())) {
            // Timer(true) runs on a daemon thread, which does not keep the process alive.
            this.indulgeTimer = new Timer(true);
            // The first run happens at once (delay 0), then repeats every 300000 ms.
            this.indulgeTimer.schedule(new IndulgeTimeTask(this, entity), 0, 5 * 60 * 1000);
        }
    }

    /** Gets an order; a user without an id card passes the real-name check before paying. */
    @Override
    public void purchase(final Activity activity, final String productId, final int amount, int qty, String customInfo, final Beldelin.PurchaseDialogListener listener) {
        BeldelinUtil.logd(TAG, "purchase:" + productId + "," + amount + "," + qty + "," + customInfo);
        // The listener and customInfo are handed over before the order is requested.
        Beldelin.prepareSingleChannelPurchase(activity, customInfo, listener);
        BeldelinToastUtil.showProgressDialog(activity, "", "Loading...");
        Beldelin.getOrder("beldelin", new Beldelin.GetOrderListener() {
            public void onComplete(int code, String msg, BeldelinDataEntity data) {
                // A nonzero code closes the purchase with the server's code and message.
                if (code != 0) {
                    Beldelin.purchaseClose(code, msg);
                    return;
                }
                BeldelinToastUtil.hideProgressDialog();
                String orderId;
                try {
                    // The reply's data must be a JSON object with an order_id, for example
                    // {"order_id":"A1"} gives A1. Bad JSON, a missing key or null data closes the
                    // purchase with -1. String.valueOf turns a null exception message into "null".
                    orderId = new JSONObject(data.getData()).getString("order_id");
                } catch (Exception e) {
                    Beldelin.purchaseClose(-1, String.valueOf(e.getMessage()));
                    return;
                }
                // loginEntity is read when the reply arrives, not when purchase was called.
                if (loginEntity != null && !TextUtils.isEmpty(loginEntity.getIdcard())) {
                    startPurchase(activity, orderId, amount, productId, listener);
                    return;
                }
                // The check's user (now with its id card) is kept here as a login's would be.
                AppLoginDialog dialog = new AppLoginDialog(activity, new Beldelin.LoginListener() {
                    public void onComplete(int c, String m, BeldelinEntity e) {
                        setLoginEntity(e);
                    }
                });
                // RechargeDialogListener carries the order, the amount, the product and the
                // dialog, so it can go on once the real-name step ends.
                dialog.showRealName(new RechargeDialogListener(BeldelinProxyStubImpl.this, activity, orderId, amount, productId, listener, dialog));
            }
        });
    }

    /** Opens the payment dialog; the purchase ends through Beldelin.purchaseClose. */
    void startPurchase(Activity activity, String orderId, int amount, String itemName, Beldelin.PurchaseDialogListener listener) {
        // productId arrives here as itemName and is shown as the item's text. The amount is in
        // cents, as the dialog formats it.
        new BeldelinPaymentAppDialog(activity, orderId, amount, itemName).show();
    }

    /** Called by BeldelinProxy.submitRoleInfo; the default channel has nowhere to report it. */
    public void submitRoleInfo(Activity activity, Bundle roleInfo) {
        BeldelinUtil.logd(TAG, "submitRoleInfo:" + roleInfo);
    }

    @Override
    public void exit(Activity activity, Beldelin.ExitCallback callback) {
        // Exit is posted to the main looper instead of running on the caller's thread.
        this.mainHandler.post(new ExitTask(this, activity, callback));
    }

    @Override
    public void onCreate(Application application) {
        BeldelinUtil.logd(TAG, "onCreate");
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd(TAG, "onStop");
    }

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd(TAG, "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd(TAG, "onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd(TAG, "onRestart");
    }

    @Override
    public void onDestroy(Activity activity) {
        BeldelinUtil.logd(TAG, "onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BeldelinUtil.logd(TAG, "onActivityResult:" + requestCode + "," + resultCode);
    }
}
