// Stand-in for Huawei HMS (outside code, not served by any registry here): the save-player-info result handler.
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
	void onResult(int retCode);
}
