package com.melrilor.model.items;

/**
 * Source for VoiceNewItem.setVoiceQAItem. It copies most fields, but stores images as bmpPath and
 * time as pushTime, and skips accept, vtype, t_mac and t_uid.
 */
public class VoiceQuestionAnswerItem {
	/** 问题id */
	public int qid = 0;	
	/** 说话者id */
	public int uid = 0;
	/** 答案id */
	public int aid;
	/** 问题类型id */
	public int vtype = 0;
	/** 昵称 */
	public String nick = null;
	/** 头像 */
	public String avatar = null;
	/** 缩略图 */
	public String thumb = null;
	/** 图片 */
	public String images = null;
	/** 音频 */
	public String audio = null;
	
	/** 音频时长 */
	public int duration;
	/** 问题内容 */
	public String question = null;
	/** 回答内容 */
	public String answer = null;
	/** 是否同意 -1 == 未操作， 0-不同意，1-同意*/
	public int accept = -1;
	/** 问题纬度 */
	public Double latitude = 0.0D;
	/** 问题经度 */
	public Double longitude = 0.0D;
	/** 回答的纬度 */
	public Double u_latitude = 0.0D;
	/** 回答的经度 */
	public Double u_longitude = 0.0D;
	/** 对话的时间 */
	public long time = 0;
	/** 设备mac值 **/
	public String mac;
	/** 谁给谁发的mac值 **/
	public String t_mac;
	/** 谁给谁发的uid值 **/
	public int t_uid;
}
