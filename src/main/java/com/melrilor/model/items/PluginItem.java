/*
 * Serializable record for an app, video or game entry. It holds remote and local icon paths,
 * flags, counters, and app-only details such as size, company, votes and screenshots. Four
 * constructors fill different subsets. The eight- and twelve-argument ones go through the private
 * init, which copies local icon paths only when they are non-null. Public fields sit beside
 * bean-style getters and setters, so both forms reach the same state.
 */
package com.melrilor.model.items;

import java.io.Serializable;

/**
 * 应用、视频、游戏网址的模型
 *
 */
public class PluginItem implements Serializable {
	/**
	 * Fixed stream version id. Changing it makes instances serialized under the old value fail to
	 * deserialize. Keeping it lets compatible field additions still load under Java's default
	 * serialization.
	 */
	private static final long serialVersionUID = 6113536174870926314L;
	public int id;		//ID
	public int tp;		//类型 
	public String name;		//名称
	public String url;		//网址
	public String referer;
	public String icon;		//图标
	public String icon_loc;		//本地图标 
	public String icon_sm;		//小图标 
	public String icon_sm_loc;		//本地小图标 
	public int imgid;		//自定义图片ID 
	public boolean isnew = false;		//是否是新结果 
	public boolean ishot = false;		//是否热门 
	public boolean isInst = false;		//是否已安装 
	public long createtime;		//创建时间 
	public String size;		//应用特有的大小 
	public String company;		//应用特有的公司 
	public int up = 0;		//应用特有的点赞
	public int down = 0;		//应用特有的踩
	/**
	 * No constructor sets downSize or appSize, so they keep 0 and 100 unless assigned directly.
	 */
	public long downSize = 0; // 下载文件大小
	public long appSize = 100; // 应用程序大小

	public String appsigdesc; // 应用支持的Android版本及设备
	public String appdesc; // app详情
	public String[] images; // 应用截屏图片链接

	public int isbest; // 应用是否是必玩应用
	public int ishots; // 应用是否是热门应用

	public PluginItem() {
	}

	/**
	 * Assigns fields directly rather than through init, so a null icon_loc or icon_sm_loc is
	 * stored as given. downSize and appSize keep their defaults.
	 */
	public PluginItem(int id, int tp, String name, String url, String referer, String icon, String icon_loc, String icon_sm, String icon_sm_loc,
			int imgid, boolean isnew, boolean ishot, boolean isInst, long createtime, String size, String company, int up, int down,
			String appsigdesc, String appdesc, String[] images, int isbest, int ishots, int upid, int uptype, int downtype) {
		this.id = id;
		this.tp = tp;
		this.name = name;
		this.url = url;
		this.referer = referer;
		this.icon = icon;
		this.icon_loc = icon_loc;
		this.icon_sm = icon_sm;
		this.icon_sm_loc = icon_sm_loc;
		this.imgid = imgid;
		this.isnew = isnew;
		this.ishot = ishot;
		this.isInst = isInst;
		this.createtime = createtime;
		this.size = size;
		this.company = company;
		this.up = up;
		this.down = down;
		this.appsigdesc = appsigdesc;
		this.appdesc = appdesc;
		this.images = images;
		this.isbest = isbest;
		this.ishots = ishots;
	}
	
	/**
	 * Passes null for both local icon paths and false for both flags. init skips the nulls, so
	 * icon_loc and icon_sm_loc stay null on this new object. imgid stays 0 and isInst stays false.
	 */
	public PluginItem(int id, int tp, String name, String url, String referer, String icon, String icon_sm,
			long createtime) {
		init(id, tp, name, url, referer, icon, null, icon_sm, null, false, false, createtime);
	}

	/**
	 * Minimal form that sets only id, name, url and imgid. tp stays 0, the flags stay false, and
	 * every other string and the images array stay null.
	 */
	public PluginItem(int id, String name, String url, int imgid) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.imgid = imgid;
	}

	/**
	 * Same as the eight-argument form, but the caller supplies the local icon paths and the isnew
	 * and ishot flags. isInst stays false and imgid stays 0.
	 */
	public PluginItem(int id, int tp, String name, String url, String referer, String icon, String icon_loc, String icon_sm, String icon_sm_loc,
			boolean isnew, boolean ishot, long createtime) {
		init(id, tp, name, url, referer, icon, icon_loc, icon_sm, icon_sm_loc, isnew, ishot, createtime);
	}

	/**
	 * Copies every argument, except that a null icon_loc or iconSmLoc leaves the current field
	 * value in place instead of overwriting it. On a new object that value is null.
	 */
	private void init(int id, int tp, String name, String url, String referer, String icon, String icon_loc, String iconSm, String iconSmLoc,
			boolean isnew, boolean ishot, long createtime) {
		this.id = id;
		this.tp = tp;
		this.name = name;
		this.url = url;
		this.referer = referer;
		this.icon = icon;
		if (icon_loc != null) {
			this.icon_loc = icon_loc;
		}
		this.icon_sm = iconSm;
		if (iconSmLoc != null) {
			this.icon_sm_loc = iconSmLoc;
		}
		this.isnew = isnew;
		this.ishot = ishot;
		this.createtime = createtime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTp() {
		return tp;
	}

	public void setTp(int tp) {
		this.tp = tp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon_loc() {
		return icon_loc;
	}

	public void setIcon_loc(String icon_loc) {
		this.icon_loc = icon_loc;
	}

	public String getIcon_sm() {
		return icon_sm;
	}

	public void setIcon_sm(String icon_sm) {
		this.icon_sm = icon_sm;
	}

	public String getIcon_sm_loc() {
		return icon_sm_loc;
	}

	public void setIcon_sm_loc(String icon_sm_loc) {
		this.icon_sm_loc = icon_sm_loc;
	}

	public int getImgid() {
		return imgid;
	}

	public void setImgid(int imgid) {
		this.imgid = imgid;
	}

	/**
	 * Named getIsnew rather than isIsnew; code that looks accessors up by name must use this
	 * spelling.
	 */
	public boolean getIsnew() {
		return isnew;
	}

	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}

	public boolean getIshot() {
		return ishot;
	}

	public void setIshot(boolean ishot) {
		this.ishot = ishot;
	}

	/**
	 * The getter shares its name with the field. With setInst as its setter, JavaBeans
	 * introspection derives the property name inst, not isInst.
	 */
	public boolean isInst() {
		return isInst;
	}

	public void setInst(boolean isInst) {
		this.isInst = isInst;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getUp() {
		return up;
	}

	public void setUp(int up) {
		this.up = up;
	}

	public int getDown() {
		return down;
	}

	public void setDown(int down) {
		this.down = down;
	}

	public String getAppsigdesc() {
		return appsigdesc;
	}

	public void setAppsigdesc(String appsigdesc) {
		this.appsigdesc = appsigdesc;
	}

	public String getAppdesc() {
		return appdesc;
	}

	public void setAppdesc(String appdesc) {
		this.appdesc = appdesc;
	}

	/**
	 * Returns the stored array itself, so changing its elements changes this item's images.
	 */
	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public int getIsbest() {
		return isbest;
	}

	public void setIsbest(int isbest) {
		this.isbest = isbest;
	}

	/**
	 * Reads the int ishots, a field separate from the boolean ishot returned by getIshot.
	 */
	public int getIshots() {
		return ishots;
	}

	public void setIshots(int ishots) {
		this.ishots = ishots;
	}

}
