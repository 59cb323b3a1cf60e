/*
 * A serializable card with an id, title, message, three lists of item info, a status, an update
 * time and a progress flag.
 */
package com.melrilor.model.items;

import java.io.Serializable;
import java.util.List;

public class CardData implements Serializable {
	
	/**
	 * A fixed serial id keeps streams that were saved earlier readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 690480716823620377L;
	public int mid;
	public String title;
	public String message;
	public int sn;
	public int istop;
	public int issx;
	public List<CardItemInfo> data1;
	public List<CardItemInfo> data2;
	public List<CardItemInfo> data3;
	public int status;
	public long updateTime;
	public boolean showprogress= false;
	
}
