/*
 * Plain public-field record of a device's id, experience counters, last experience time and bind
 * flag; the two-argument constructor leaves exp, totalexp and isbind at zero.
 */
package com.melrilor.entity;

public class DeviceInfo {
	public String mac; //设备号
	public int exp; //设备经验值
	public int totalexp; //设备总计经验值
	public String lastexptime; //上次添加经验时间
	public int isbind; //是否绑定用户
	
	public DeviceInfo()
	{}
	public DeviceInfo(String mac,String lastexptime)
	{
		this.mac = mac;
		this.lastexptime = lastexptime;
	}
	public DeviceInfo(String mac,int exp,int totalexp,String lastexptime,int isbind)
	{
		this.mac = mac;
		this.exp = exp;
		this.totalexp = totalexp;
		this.lastexptime = lastexptime;
		this.isbind = isbind;
	}
}
