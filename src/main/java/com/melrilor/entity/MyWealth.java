package com.melrilor.entity;

public class MyWealth {
	public int id; //交易编号
	public long paytime; //消费时间
	public long chargetime; //充值时间
	public int paymode; //支付方式
	public String prodname; //消费项目名称
	/**
	 * Kept as text, unlike the numeric fields.
	 */
	public String amount;  //充值数额
}
