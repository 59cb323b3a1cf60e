package com.melrilor.model.items;

/**
 * 
 * Contacts information
 */
public class PhoneInfoItem {
	/**
	 * Public fields only; all three strings stay null until assigned.
	 */
	public String name; //联系人名称
	public String number; //号码
	public String pinying; //拼音
}
