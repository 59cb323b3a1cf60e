/*
 * A VoiceCmd whose type says which fields are filled: 0 means only searchStr, and 1 means only
 * startRoad and arrivalRoad. Each constructor sets its own case.
 */
package com.melrilor.model.items;

/**
 * 语音命令使用地图的返回的URL
 *
 */
public class VoiceCmdMap extends VoiceCmd {
	public int type = 0;
	public String startRoad; // 起点路线，type为1
	public String arrivalRoad; // 终点路线，type为1
	public String searchStr; // 地图搜索关键字，type为0

	public VoiceCmdMap(String searchStr) {
		type = 0;
		this.searchStr = searchStr;
	}

	public VoiceCmdMap(String startRoad, String arrivalRoad) {
		type = 1;
		this.startRoad = startRoad;
		this.arrivalRoad = arrivalRoad;
	}
	
	
}
