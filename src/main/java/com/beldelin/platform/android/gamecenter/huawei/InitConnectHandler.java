package com.beldelin.platform.android.gamecenter.huawei;

import android.app.Activity;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

/**
 * Receives the HMS connection result during huawei init.
 */
final class InitConnectHandler implements ConnectHandler {
	final BeldelinProxyStubImpl4huawei stub;
    final Activity activity;
    final Beldelin.initCallback callback;
    // reconnects left before a failed connection ends init with its code
    int retries = 3;

    InitConnectHandler(BeldelinProxyStubImpl4huawei beldelinProxyStubImpl4huawei, Activity activity, Beldelin.initCallback initcallback) {
    	stub = beldelinProxyStubImpl4huawei;
        this.activity = activity;
        callback = initcallback;
    }

    public final void onConnect(int retCode) {
        BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "onConnect:" + retCode);
        // Code 0 completes init. Any other code reconnects at once, up to retries times, and then
        // init's callback gets that code.
        if (retCode == 0) {
            // Completion goes to the UI thread because the update check is given the activity.
            activity.runOnUiThread(new InitCompleteRunnable(this));
        } else if (retries-- > 0) {
            // retry until the HMS connection succeeds or the retries run out
            HMSAgent.connect(activity, this);
        } else {
            callback.onComplete(retCode, "init fail");
        }
    }
}
