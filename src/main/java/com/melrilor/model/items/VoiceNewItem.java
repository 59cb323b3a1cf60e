/*
 * Models one entry of a voice conversation list as a Cloneable set of public fields with
 * accessors. type takes one of the VOS_ display codes, qtype one of the VOICE_QA_TYPE_ values and
 * accept -1, 0 or 1. Each constructor fills a different subset of fields; the one taking a
 * VoiceQuestionAnswerItem hands it to setVoiceQAItem, which copies ids, media, user, location,
 * time and mac and may derive text. clone gives a shallow copy.
 */
package com.melrilor.model.items;

import android.text.TextUtils;

public class VoiceNewItem implements Cloneable {
	/**
	 * Display codes for type; the values are not in declaration order, VOS_TOPIC_SELECT being 6
	 * and VOS_DELAY_WEB 7, so a new code must avoid 0 through 7.
	 */
	public static final int VOS_LEFT_TEXT = 0;
	public static final int VOS_RIGHT_TEXT = 1;
	public static final int VOS_TIPS = 2;
	public static final int VOS_WEB = 3;
	public static final int VOS_APP = 4;
	public static final int VOS_DELAY_APP = 5;
	
	public static final int VOS_DELAY_WEB = 7;
	public static final int VOS_TOPIC_SELECT = 6;
	
	/**
	 * These reuse the values 0 and 1 of VOS_LEFT_TEXT and VOS_RIGHT_TEXT, so a bare int cannot
	 * tell the two sets apart.
	 */
	public static final int VOS_SHOW_ASK = 0;
	public static final int VOS_SHOW_ACCEPT = 1;
	
	/**
	 * Values for qtype; -1 remains unless setVoiceQAItem, the image constructor or setQtype
	 * changes it.
	 */
	public static final int VOICE_QA_TYPE_QUESTION = 0;
	public static final int VOICE_QA_TYPE_ANSWER = 1;
	public static final int VOICE_QA_TYPE_DEFAULT = -1;
	
	/** 提示文本 */
	public 	String text = null;
	
	/** 显示按钮的文本 */
	public 	String btnText = null;
	
	/** 连接 */
	public String url = null;
	
	/** 显示文本的路由 */
	public String[] urls;
	
	/** 显示的文本 */
	public String[] texts ;
	
	/** 模块链接组的匹配符 */
	public 	String matchStr = null;
	
	/** 需要点击 packageName 还是 == id 
	 *  这个参数不为空，则说明是在点击应用按钮后的跳转,在运行APP时，关闭APP可以重置为null
	 *  如无需这种方式跳转，则赋值null
	 * **/
	public 	String packageName = null;
	
	/** 问题id */
	public 	int qid;	
	
	/** 需要点击 showBtnId 还是 == id 
	 *  这个参数不为空，则说明是在点击确定按钮，在onResume时，需要置空，并显示推送消息，然后置为null
	 *  如无需这种方式跳转，则赋值null
	  **/
	public 	int showBtnId = -1;
	
	/** 答案id */
	public 	int aid;
	
	/** 是否同意 -1 == 未操作， 0-不同意，1-同意*/
	public 	int accept = -1;
	
	/** 缓存图片的的路径 */
	public String bmpPath = null;
	/** 缩略图 */
	public String thumb = null;
	
	/** 音频 */
	public String audio = null;
	/** 音频时长 */
	public int duration = -1;
	/** 音频序号**/
	public int audio_sn = 0;
	/** 图片序号**/
	public int img_sn = 0;
	/** 头像 */
	public String avatar = null;
	/** 昵称 */
	public String nick = null;
	/** 说话者id */
	public int uid;
	/**
	 * 语言类型
	 * 0-表示问，1-表示答者，-1-表示默认
	 */
	public int qtype = VOICE_QA_TYPE_DEFAULT;
	
	/**
	 * Any int is accepted with no check against the VOS_ codes; after the no-argument constructor
	 * it is 0, the value of VOS_LEFT_TEXT.
	 */
	public int type;
	
	/** 索引表id **/
	public int rId;
	/** 《问题索引》 */
	public int use;
	/** 索引时间 **/
	public String createTime;
	
	/**推送时间**/
	public long pushTime = 0;
	/** 用于获取周边位置 **/
	public Double latitude = 0.0D;
	/** 用于获取周边位置 **/
	public Double longitude = 0.0D;
	/** 回答的纬度 **/
	public Double u_latitude = 0.0D;
	/** 回答的经度 **/
	public Double u_longitude = 0.0D;
	public String mac = null;
	/**
	 * Not touched by setVoiceQAItem, so it stays false until setQuestionTimeout is called.
	 */
	public boolean isQuestionTimeout = false;
	
	/**
	 * Has no accessor and is set by no constructor or setVoiceQAItem; it is reached only through
	 * the field.
	 */
	public String talkJsons = null;

	public interface OnClickText {
		void onclick(int pos);
	}
	
	/**
	 * Leaves every default in place: type 0, qtype -1, accept -1, showBtnId -1, duration -1 and
	 * coordinates 0.0.
	 */
	public VoiceNewItem() { }
	
	public VoiceNewItem(int type, String text, String url) {
		this.type = type;
		this.text = text;
		this.url = url;
	}
	
	public VoiceNewItem(int type, String text) {
		this.type = type;
		this.text = text;
	}

	/**
	 * getRid/setRid and getrId/setrId read and write the same rId field, so either spelling
	 * reaches it.
	 */
	public int getRid() {
		return rId;
	}

	public void setRid(int rid) {
		this.rId = rid;
	}

	public int getrId() {
		return rId;
	}

	public void setrId(int rid) {
		this.rId = rid;
	}

	public VoiceNewItem(int type, String text, String url, String btnText) {
		this.type = type;
		this.text = text;
		this.url = url;
		this.btnText = btnText;
	}
	
	/**
	 * The texts and urls arrays are stored by reference, not copied.
	 */
	public VoiceNewItem(int type, String text, String url, String btnText, String[] texts, String[] urls, String matchStr) {
		this.type = type;
		this.text = text;
		this.url = url;
		this.btnText = btnText;
		this.texts = texts;
		this.urls = urls;
		this.matchStr = matchStr;
	}
	
	/**
	 * 创建索引表
	 * @param rid
	 * @param type
	 * @param text
	 * @param url
	 * @param btnText
	 * @param createTime
	 * @param use
	 */
	public VoiceNewItem(int rid, int type, String text, String url, String btnText, String createTime, int use) {
		// Fills only the index-table fields; qid, aid and the media fields keep their defaults.
		this.rId = rid;
		this.type = type;
		this.text = text;
		this.url = url;
		this.btnText = btnText;
		this.createTime = createTime;
		this.use = use;		
	}
	
	/**
	 * 默认输入框
	 * @param type
	 * @param text
	 * @param showBtnId
	 * @param voiceItem
	 */
	public VoiceNewItem(int type, String text, int showBtnId, VoiceQuestionAnswerItem voiceItem) {
		// text is assigned before setVoiceQAItem runs, so a non-empty text given here wins over
		// the record's question or answer; a null record leaves only type, text and showBtnId set.
		this.type = type;
		this.text = text;
		this.showBtnId = showBtnId;
		setVoiceQAItem(voiceItem);
	}
	
	/**
	 * 添加图片
	 * @param type
	 * @param text
	 * @param bmpPath
	 * @param qtype
	 */
	public VoiceNewItem(int type, String text, String bmpPath, int qtype) {
		this.type = type;
		this.text = text;
		this.bmpPath = bmpPath;
		// qtype is taken as given here, whereas setVoiceQAItem always forces
		// VOICE_QA_TYPE_QUESTION.
		this.qtype = qtype;
	}
	
	/** 填充数据 **/
	public void setVoiceQAItem(VoiceQuestionAnswerItem voiceItem) {
		// A null record changes nothing. The record's accept, vtype, t_mac and t_uid are not
		// copied.
		if(voiceItem != null) {
			// Set to question even when the record carries only an answer.
			qtype = VOICE_QA_TYPE_QUESTION;
			qid = voiceItem.qid;
			aid = voiceItem.aid;
			thumb = voiceItem.thumb;
			// The record's images string becomes bmpPath, and its time becomes pushTime below.
			bmpPath = voiceItem.images;
			audio = voiceItem.audio;
			duration = voiceItem.duration;
			avatar = voiceItem.avatar;
			nick = voiceItem.nick;
			uid = voiceItem.uid;

			pushTime = voiceItem.time;
			// The Double references are copied as they are, so a null coordinate in the record
			// makes getLatitude or getLongitude return null.
			latitude = voiceItem.latitude;
			longitude = voiceItem.longitude;
			u_latitude = voiceItem.u_latitude;
			u_longitude = voiceItem.u_longitude;

			mac = voiceItem.mac;
			// Text is filled only while still empty: question first, then answer. With text null,
			// question "" and answer "ok", text becomes "ok"; if both are empty, text keeps its
			// null or empty value.
			if (TextUtils.isEmpty(text)) {
				if (!TextUtils.isEmpty(voiceItem.question)) {
					text = voiceItem.question;
				} else if (!TextUtils.isEmpty(voiceItem.answer)) {
					text = voiceItem.answer;
				}
			}
		}
	}
	public String[] getTexts() {
		return texts;
	}

	public void setTexts(String[] texts) {
		
		this.texts = texts;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getBtnText() {
		return btnText;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUse() {
		return use;
	}

	public void setUse(int use) {
		this.use = use;
	}

	
	public String getMatchStr() {
		return matchStr;
	}

	public void setMatchStr(String matchStr) {
		this.matchStr = matchStr;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public int getShowBtnId() {
		return showBtnId;
	}

	public void setShowBtnId(int showBtnId) {
		this.showBtnId = showBtnId;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getAccept() {
		return accept;
	}

	public void setAccept(int accept) {
		this.accept = accept;
	}

	public String getBmpPath() {
		return bmpPath;
	}

	public void setBmpPath(String bmpPath) {
		this.bmpPath = bmpPath;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getAudioSn() {
		return audio_sn;
	}

	public void setAudioSn(int sn) {
		this.audio_sn = sn;
	}

	public int getImgSn() {
		return img_sn;
	}

	public void setImgSn(int sn) {
		this.img_sn = sn;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getQtype() {
		return qtype;
	}

	public void setQtype(int qtype) {
		this.qtype = qtype;
	}



	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public boolean isQuestionTimeout() {
		return isQuestionTimeout;
	}

	public void setQuestionTimeout(boolean isQuestionTimeout) {
		this.isQuestionTimeout = isQuestionTimeout;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Object.clone copies fields one by one, so the clone shares the texts and urls arrays with
	 * the original: changing an element shows in both, while assigning a new array to one does
	 * not. Since the class implements Cloneable, the declared exception is not raised here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		 return (VoiceNewItem)super.clone();
	}
}
