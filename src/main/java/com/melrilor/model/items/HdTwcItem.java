/*
 * Holds a flat record and makes it Parcelable, so Android can pass it through a Parcel. The record
 * has ids, texts for two numbered sides (t1 and t2, each with a name and a logo), paired scores
 * and int flags. writeToParcel and CREATOR.createFromParcel must handle the same fields in the
 * same order.
 */
package com.melrilor.model.items;

import android.os.Parcel;
import android.os.Parcelable;

public class HdTwcItem implements Parcelable {
	public int fid;
	public int gid;
	public int clsid;
	public String clsname;
	public String gametime;
	public String gametimestr;
	public int t1;
	public String tname1;
	public String tlogo1;
	public int t2;
	public String tname2;
	public String tlogo2;
	public int tp;
	public int wintid;
	public int score1;
	public int score2;
	public int gwintid;
	public int gscore1;
	public int gscore2;
	public int status;
	public int isok;
	public int isend;
	public int isjf;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(fid);
		dest.writeInt(gid);
		dest.writeInt(clsid);
		dest.writeString(clsname);
		dest.writeString(gametime);
		dest.writeString(gametimestr);
		dest.writeInt(t1);
		dest.writeString(tname1);
		dest.writeString(tlogo1);
		dest.writeInt(t2);
		dest.writeString(tname2);
		dest.writeString(tlogo2);
		dest.writeInt(tp);
		dest.writeInt(wintid);
		dest.writeInt(score1);
		dest.writeInt(score2);
		dest.writeInt(gwintid);
		dest.writeInt(gscore1);
		dest.writeInt(gscore2);
		dest.writeInt(status);
		dest.writeInt(isok);
		dest.writeInt(isend);
		dest.writeInt(isjf);
	}

	/**
	 * This is the factory Android uses to rebuild instances. The framework finds it by the public
	 * static field name CREATOR, so the name must stay as it is.
	 */
	public static final Creator<HdTwcItem> CREATOR = new Creator<HdTwcItem>() {

		@Override
		public HdTwcItem[] newArray(int arg0) {
			return new HdTwcItem[arg0];
		}

		@Override
		public HdTwcItem createFromParcel(Parcel source) {
			// Starts from a no-arg object and fills each field with one read, mirroring
			// writeToParcel. A null string written there reads back as null.
			HdTwcItem item = new HdTwcItem();
			item.fid = source.readInt();
			item.gid = source.readInt();
			item.clsid = source.readInt();
			item.clsname = source.readString();
			item.gametime = source.readString();
			item.gametimestr = source.readString();
			item.t1 = source.readInt();
			item.tname1 = source.readString();
			item.tlogo1 = source.readString();
			item.t2 = source.readInt();
			item.tname2 = source.readString();
			item.tlogo2 = source.readString();
			item.tp = source.readInt();
			item.wintid = source.readInt();
			item.score1 = source.readInt();
			item.score2 = source.readInt();
			item.gwintid = source.readInt();
			item.gscore1 = source.readInt();
			item.gscore2 = source.readInt();
			item.status = source.readInt();
			item.isok = source.readInt();
			item.isend = source.readInt();
			item.isjf = source.readInt();
			return item;
		}
	};

}
