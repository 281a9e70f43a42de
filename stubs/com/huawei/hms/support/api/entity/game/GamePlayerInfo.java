// Stand-in for Huawei HMS (outside code, not served by any registry here): the player info a game saves.
package com.huawei.hms.support.api.entity.game;

public class GamePlayerInfo {
	public String area;
	public String rank;
	public String role;
}
