package com.melrilor.model.items;

/**
 * Public fields only; strings stay null and t stays 0 until assigned.
 */
public class VoiceBadItem {

	public String g; // 正确的语音文本
	public String b; // 可能出现的错误语音文本
	public String n; // 游戏名
	public String h; // 提示文本
	public int t; // 类型
}
