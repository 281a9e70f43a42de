/*
 * Runs on the UI thread after HMS connects with code 0: it checks for updates, then reports init
 * success with code 0.
 */
package com.beldelin.platform.android.gamecenter.huawei;

import com.huawei.android.hms.agent.HMSAgent;

final class InitCompleteRunnable implements Runnable {
	final InitConnectHandler connectHandler;
	
    InitCompleteRunnable(InitConnectHandler initconnecthandler) {
        connectHandler = initconnecthandler;
    }

    @Override
    public final void run() {
        HMSAgent.checkUpdate(connectHandler.activity);
        connectHandler.callback.onComplete(0, "init success");
    }
}
