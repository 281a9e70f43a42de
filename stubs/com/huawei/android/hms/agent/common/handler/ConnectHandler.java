// Stand-in for Huawei HMS (outside code, not served by any registry here): the connect result handler.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
	void onConnect(int rst);
}
