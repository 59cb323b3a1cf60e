package com.melrilor.entity;

import java.util.List;

public class WealthData {
	public boolean isLoad = false;
	public int status; //返回状态
	public String message; //返回信息
	public int aid;
	public int records; //记录数
	public int monthcharge; //本月充值
	public int monthpay; //本月花费
	/**
	 * Stays null until assigned; isLoad starts false.
	 */
	public List<MyWealth> data; //充值消费数据
}
