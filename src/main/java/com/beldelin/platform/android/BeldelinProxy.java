/*
 * Single entry point from the game to the SDK. init picks the channel stub once from the meta-data
 * key Beldelin.channel, falls back to BeldelinProxyStubImpl on any failure, and calls its
 * onCreate. Most other calls wrap their arguments in a Runnable given this instance and run it
 * through runOnUiThread, so the work reaches the stub and the listeners on the UI thread. stub
 * stays null until init has run. submitRoleInfo is the one call made directly on the caller's
 * thread.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * The game's entry to the SDK: each call is posted on the activity's UI thread and reaches the
 * channel's stub, the one named by Beldelin.channel or else the default BeldelinProxyStubImpl.
 */
public class BeldelinProxy {
    /**
     * This is created lazily in getInstance and lives for the rest of the process.
     */
    private static BeldelinProxy instance;
    BeldelinProxyStub stub;
    public LogoutListener logoutListener;
    public Beldelin.PurchaseListener purchaseListener;

    public interface LogoutListener {
        void onLogout(String msg);
    }

    /**
     * The method is synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized BeldelinProxy getInstance() {
        if (instance == null) {
            instance = new BeldelinProxy();
        }
        return instance;
    }

    /**
     * When Beldelin.metaData is null, an empty Bundle is stored and returned, so callers never get
     * null. Reading a missing key from it returns null.
     */
    public Bundle getMetaData() {
        if (Beldelin.metaData == null) {
            Beldelin.metaData = new Bundle();
        }
        return Beldelin.metaData;
    }

    /**
     * The server id goes to BeldelinConf under the key "serverId".
     */
    public void setBeldelinServerId(String serverId) {
        BeldelinConf.setValue("serverId", serverId);
    }

    public void setPurchaseSuccessListener(Beldelin.PurchaseListener listener) {
        this.purchaseListener = listener;
    }

    public void init(Activity activity, Beldelin.initCallback callback) {
        Beldelin.setApplicationContext(activity.getApplicationContext());
        // The stub is created only once. A repeated init reuses it and skips onCreate, but still
        // posts InitRunnable.
        if (this.stub == null) {
            String channel = getMetaData().getString("Beldelin.channel");
            try {
                // For channel abc the class loaded is
                // com.beldelin.platform.android.gamecenter.abc.BeldelinProxyStubImpl4abc. That
                // class needs an accessible no-argument constructor.
                this.stub = TextUtils.isEmpty(channel) ? new BeldelinProxyStubImpl()
                        : (BeldelinProxyStub) Class.forName("com.beldelin.platform.android.gamecenter." + channel + ".BeldelinProxyStubImpl4" + channel).newInstance();
            } catch (Exception e) {
                // Any failure lands here and the default stub is used instead: a missing class, a
                // class that is not a BeldelinProxyStub (ClassCastException), or a constructor
                // that throws.
                BeldelinUtil.logd("BeldelinProxy", "no stub for channel " + channel + ": " + e);
                this.stub = new BeldelinProxyStubImpl();
            }
            // onCreate receives the Application, not the activity, and runs on the caller's
            // thread.
            this.stub.onCreate(activity.getApplication());
        }
        activity.runOnUiThread(new InitRunnable(this, activity, callback));
    }

    public void doLogin(Activity activity, Beldelin.LoginListener listener) {
        activity.runOnUiThread(new LoginRunnable(this, activity, listener));
    }

    public void reLogin(Activity activity, Beldelin.LoginListener listener) {
        activity.runOnUiThread(new ReLoginRunnable(this, activity, listener));
    }

    /** With nobody logged in, a login runs first and the purchase follows it. */
    public void purchase(Activity activity, String productId, int amount, int qty, String customInfo, Beldelin.PurchaseDialogListener listener) {
        // With an empty user id, PurchaseLoginListener keeps all the purchase arguments so that
        // the purchase can follow the login.
        if (TextUtils.isEmpty(Beldelin.getUserId())) {
            doLogin(activity, new PurchaseLoginListener(this, activity, productId, amount, qty, customInfo, listener));
            return;
        }
        activity.runOnUiThread(new PurchaseRunnable(this, activity, productId, amount, qty, customInfo, listener));
    }

    public void smsPay(Activity activity, String payCode, String productName, int price, Beldelin.PurchaseListener listener) {
        // BeldelinSmsProxy.getInstance() is read on the calling thread when smsPay is called, and
        // it returns null until BeldelinSmsProxy.init has run.
        activity.runOnUiThread(new SmsPayRunnable(this, BeldelinSmsProxy.getInstance(), activity, payCode, productName, price, listener));
    }

    public void showWeb(Activity activity, String page, Beldelin.DialogListener listener) {
        activity.runOnUiThread(new ShowWebRunnable(this, page, activity, listener));
    }

    /** Hands the role info to the stub's submitRoleInfo, where the channel has one. */
    public void submitRoleInfo(Activity activity, Bundle roleInfo) {
        try {
            // getMethod finds only public methods, including inherited ones, with exactly the
            // parameters (Activity, Bundle). If no such method exists, a NoSuchMethodException is
            // thrown and logged. If stub is still null, the NullPointerException is caught and
            // logged the same way.
            Method method = this.stub.getClass().getMethod("submitRoleInfo", Activity.class, Bundle.class);
            method.invoke(this.stub, activity, roleInfo);
        } catch (Exception e) {
            BeldelinUtil.logd("BeldelinProxy", "submitRoleInfo: " + e);
        }
    }

    public void exit(Activity activity, Beldelin.ExitCallback callback) {
        activity.runOnUiThread(new ExitRunnable(this, callback, activity));
    }

    /**
     * Like the other lifecycle forwards below, this runs through runOnUiThread. onStart is not
     * declared in BeldelinProxyStub.
     */
    public void onStart(Activity activity) {
        activity.runOnUiThread(new StartRunnable(this, activity));
    }

    public void onStop(Activity activity) {
        activity.runOnUiThread(new StopRunnable(this, activity));
    }

    public void onResume(Activity activity) {
        activity.runOnUiThread(new ResumeRunnable(this, activity));
    }

    public void onPause(Activity activity) {
        activity.runOnUiThread(new PauseRunnable(this, activity));
    }

    public void onRestart(Activity activity) {
        activity.runOnUiThread(new RestartRunnable(this, activity));
    }

    public void onDestroy(Activity activity) {
        activity.runOnUiThread(new DestroyRunnable(this, activity));
    }

    /**
     * onNewIntent is not declared in BeldelinProxyStub either; the intent is handed on inside
     * NewIntentRunnable.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        activity.runOnUiThread(new NewIntentRunnable(this, activity, intent));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activity.runOnUiThread(new ActivityResultRunnable(this, activity, requestCode, resultCode, data));
    }
}
