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

    InitConnectHandler(BeldelinProxyStubImpl4huawei beldelinProxyStubImpl4huawei, Activity activity, Beldelin.initCallback initcallback) {
    	stub = beldelinProxyStubImpl4huawei;
        this.activity = activity;
        callback = initcallback;
    }

    public final void onConnect(int i) {
        BeldelinUtil.logd("KunlunProxyStubImpl4huawei", "onConnect:" + i);
        // Only code 0 completes init. Any other code reconnects with no limit or delay, so init's
        // callback never fires while connecting keeps failing.
        if (i == 0) {
            // Completion goes to the UI thread because the update check is given the activity.
            activity.runOnUiThread(new InitCompleteRunnable(this));
            return;
        } else {
            // retry until the HMS connection succeeds
            HMSAgent.connect(activity, this);
        }
        return;
    }
}
