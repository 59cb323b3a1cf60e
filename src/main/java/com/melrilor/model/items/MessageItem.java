package com.melrilor.model.items;

/**
 * A push message kept in MessageDatabase (message_list), as Gson reads it from the push data and
 * the database gives it back. animateFlag (view state, not stored) is set on a loaded item so
 * the list fades it in once.
 */
public class MessageItem {
	private int id;
	private int gzid;
	private int txid;
	private int uid;
	private int utype;
	private String title;
	private String contents;
	private String url;
	private String images;
	private int source;
	private String sourcelogo;
	private String beep;
	private int tipsinterval;
	private String createtime;
	private int isread;
	private long createtime_loc;
	private transient boolean animateFlag = true;

	public MessageItem(int id, int gzid, int txid, int uid, int utype, String title,
			String contents, String url, String images, int source, String sourcelogo,
			String beep, int tipsinterval, String createtime, int isread, long createtime_loc) {
		this.id = id;
		this.gzid = gzid;
		this.txid = txid;
		this.uid = uid;
		this.utype = utype;
		this.title = title;
		this.contents = contents;
		this.url = url;
		this.images = images;
		this.source = source;
		this.sourcelogo = sourcelogo;
		this.beep = beep;
		this.tipsinterval = tipsinterval;
		this.createtime = createtime;
		this.isread = isread;
		this.createtime_loc = createtime_loc;
	}

	public int getId() {
		return id;
	}

	public int getGzid() {
		return gzid;
	}

	public int getTxid() {
		return txid;
	}

	public int getUid() {
		return uid;
	}

	public int getUtype() {
		return utype;
	}

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}

	public String getUrl() {
		return url;
	}

	public String getImages() {
		return images;
	}

	public int getSource() {
		return source;
	}

	public String getSourcelogo() {
		return sourcelogo;
	}

	public String getBeep() {
		return beep;
	}

	public int getTipsinterval() {
		return tipsinterval;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public boolean isAnimateFlag() {
		return animateFlag;
	}

	public void setAnimateFlag(boolean animateFlag) {
		this.animateFlag = animateFlag;
	}
}
