/*
 * Holds the outcome of one voice recognition pass: the full and matched text, command, destination
 * and content strings, an optional url, type codes, a time and a list of VoiceTopicItem topics.
 * Both constructors end in the six-argument one, which sets url through setUrl. The topic helpers
 * read the same topicItems list, so the name and url arrays line up by index, while getHudongBaike
 * consults only the first topic.
 */
package com.melrilor.model.items;

import android.text.TextUtils;

import java.util.List;

/**
 * 返回结果类
 *
 */
public class VoiceItem {
	
	private String mAllStr = null;//全部识别的结果
	private String mMatchStr = null;
	private String cmdStr = null;
	private String destStr = null;
	private String contentStr = null;
	private String url = null;
	/**
	 * Stays -1 until setVoiceNewType is called, a value outside the 0 to 7 range of the VOS_
	 * constants in VoiceNewItem.
	 */
	private int voiceNewType = -1;  //语音条目的类型，如YiDaType VOS_TIPS等
	private String mYidaJson;
	private int mVId;
	private String mVName;
	private int mOId;
	private int mStp;
	private int mTp;
	private int mDomainId = 0;
	/**
	 * -1 marks a result whose time was never set.
	 */
	private long time = -1;//语音返回的时间
	/**
	 * Stored by reference in setTopicItems; the three topic helpers treat null and an empty list
	 * alike.
	 */
	private List<VoiceTopicItem> topicItems = null;
	private int YiDaType = -1;
	
	
	public VoiceItem(int vId, String vName, int oId, int tp, int stp) {
		// Same as the six-argument form with a null url.
		this(vId, vName, oId, tp, stp, null);
	}

	public VoiceItem(int vId, String vName, int oId, int tp, int stp, String url) {
		mVId = vId;
		mVName = vName;
		mOId = oId;
		mTp = tp;
		mStp = stp;
		this.setUrl(url);
	}

	public String getAllStr() {
		return mAllStr ;
	}
	public void setAllStr(String str) {
		mAllStr = str;
	}
	
	public String getMatchStr() {
		return mMatchStr ;
	}
	public void setMatchStr(String str) {
		mMatchStr = str;
	}
	
	public int getTp() {
		return mTp ;
	}
	public void setTp(int tp) {
		mTp = tp;
	}
	public int getStp() {
		return mStp ;
	}
	public void setStp(int stp) {
		mStp = stp;
	}
	
	public int getVId() {
		return mVId ;
	}
	public void setVId(int vId) {
		mVId = vId;
	}
	
	public String getVName() {
		return mVName ;
	}
	public void setVName(String vName) {
		mVName = vName;
	}
	
	public int getOId() {
		return mOId ;
	}
	public void setOId(int oId) {
		mOId = oId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<VoiceTopicItem> getTopicItems() {
		return topicItems;
	}
	public void setTopicItems(List<VoiceTopicItem> topicItems) {
		this.topicItems = topicItems;
	}
	
	public int getVoiceNewType() {
		return voiceNewType;
	}
	public void setVoiceNewType(int voiceNewType) {
		this.voiceNewType = voiceNewType;
	}
	public int getDomainId() {
		return mDomainId;
	}
	public void setDomainId(int domainId) {
		this.mDomainId = domainId;
	}
	
	
	public int getYiDaType() {
		return YiDaType;
	}
	public void setYiDaType(int yiDaType) {
		YiDaType = yiDaType;
	}
	public String getCmdStr() {
		return cmdStr;
	}
	public void setCmdStr(String cmdStr) {
		this.cmdStr = cmdStr;
	}
	
	/**
	 * Returns null, not an empty array, when there are no topics; otherwise one name:value string
	 * per topic in list order, so a topic with name city and value Paris gives "city:Paris". A
	 * null name or value shows up as the text null, and a null list element throws.
	 */
	public String[] getTopicNameList() {
		String[] list = null;
		if(topicItems != null && topicItems.size() > 0){
			int i = 0;
			list = new String[topicItems.size()];
			for(VoiceTopicItem topicItem : topicItems ) {
				list[i ++] = topicItem.getName() + ":" + topicItem.getValue();
			}
		}
		return list;
	}
	public String getHudongBaike() {
		if(topicItems != null && topicItems.size() > 0){
			VoiceTopicItem topicItem = topicItems.get(0);
			// Returns null when the first topic is null or its value is empty, even if a later
			// topic has one.
			if(topicItem != null && !TextUtils.isEmpty(topicItem.getHudongbaike())) {
				return topicItem.getHudongbaike();
			}
		}
		return null;
	}
	public String[] getTopicUrlList() {
		String[] list = null;
		if(topicItems != null && topicItems.size() > 0){
			int i = 0;
			list = new String[topicItems.size()];
			for(VoiceTopicItem topicItem : topicItems ) {
				// Each entry is the topic's intent with "&key=" and its value appended, so intent
				// a?b=1 and value x give a?b=1&key=x.
				list[i ++] = topicItem.getIntent() + "&key=" + topicItem.getValue();
			}
		}
		return list;
	}
	
	public String getDestStr() {
		return destStr;
	}
	public void setDestStr(String destStr) {
		this.destStr = destStr;
	}
	public String getContentStr() {
		return contentStr;
	}
	public void setContentStr(String contentStr) {
		this.contentStr = contentStr;
	}
	
	public String getYidaJson() {
		return mYidaJson;
	}
	public void setYidaJson(String yidaJson) {
		this.mYidaJson = yidaJson;
	}
	public long getTime() {
		return time ;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
