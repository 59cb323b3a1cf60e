/*
 * Holds a user's profile and account counters. The *updated fields hold timestamps as strings and
 * start empty, and the counters start at 0.
 */
package com.melrilor.model.items;

public class UserInfoItem {
	public int uid;
	public int msg;
	public String username = "";
	public String nick = "";
	public String avatar = "";
	public int ulevel = 0;
	public int gold = 0; // 金币
	public int exp = 0; // 经验
	public int nextexp = 0;// 下一等级需要的经验
	public int signs = 0; // 签到天数
	public String mobile;
	public String favupdated = ""; // 收藏更新时间戳
	public String navupdated = ""; // 我的网址更新时间戳
	public String gesupdated = ""; // 手势更新时间戳
	public String signupdated = ""; // 签到更新时间戳
	public String cfgupdated = ""; // 配置更新时间戳
	public String wifiupdated = ""; // wifi更新时间戳
	public int docount = 0; // 待付款订单数
	public int msgcount = 0; // 未读站内信数
	public int islogin = 0; // 是否已登录
	public int coin = 0; // 云钱包金币
	public String lastsigntime = ""; // 最后签到时间
	public String signature = ""; // 签名
	public double latitude;
	public double longitude;
	public String mac;

	public UserInfoItem() {
	}

	/**
	 * Sets only username and login state. mobile and mac stay null, and latitude and longitude
	 * stay 0.
	 */
	public UserInfoItem(String un, int il) {
		this.username = un;
		this.islogin = il;
	}
}
