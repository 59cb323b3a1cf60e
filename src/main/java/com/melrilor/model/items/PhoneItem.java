/*
 * Pairs a contact name with a number. Both default to empty strings, but the constructor
 * overwrites them with its arguments, null included.
 */
package com.melrilor.model.items;

public class PhoneItem {
	public String sname = ""; //联系人名称
	public String smobile = ""; //号码
	
	public PhoneItem(String smname, String mobile) {
		this.sname = smname;
		this.smobile = mobile;
	}
}
