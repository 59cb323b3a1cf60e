/*
 * Plain holder for device and SIM identifiers, the OS release and SDK level, and app-side ids.
 * Every numeric field starts at 0 except mProductId, which defaults to 2, and all the m-prefixed
 * strings start null.
 */
package com.melrilor.model.items;

/**
 * Mobile system and hardware information model
 *
 */
public class MobInfo {
	public String imei;
	public String imsi;
	public String tel;
	public String simid;
	public String model;
	public String release;
	public int sdk;
    public int mVersionCode = 0;
    public String mUUID = null;
    public String mMac = null;
    public String mChannel = null;
    public int mLogoId = 0;
    public int mNavTopId = 0;
    public int mTopNavLastId = 0;
    public int mNavSiteId = 0;
    public int mAdId = 0;
    public int mPushId = 0;
    public int mGameId = 0;
    public int mProductId = 2;
    public int mWelcomeId = 0;
    public String mNavIds = null;
}
