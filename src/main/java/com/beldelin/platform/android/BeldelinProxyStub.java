/*
 * Contract that each channel adapter implements. BeldelinProxy loads one implementation per
 * process and forwards the game's calls and the activity lifecycle to it. Results come back
 * through the listener or callback passed in each call, not through return values.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * A channel adapter. onStart(Activity), onNewIntent(Activity, Intent) and
 * submitRoleInfo(Activity, Bundle) are optional and found by reflection.
 */
public interface BeldelinProxyStub {
    void init(Activity activity, Beldelin.initCallback callback);

    void doLogin(Activity activity, Beldelin.LoginListener listener);

    void reLogin(Activity activity, Beldelin.LoginListener listener);

    void purchase(Activity activity, String productId, int amount, int qty, String customInfo, Beldelin.PurchaseDialogListener listener);

    void exit(Activity activity, Beldelin.ExitCallback callback);

    /**
     * BeldelinProxy calls this once, right after it creates the stub and before the stub's init.
     */
    void onCreate(Application application);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
