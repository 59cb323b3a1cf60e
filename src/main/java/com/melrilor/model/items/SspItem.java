/*
 * Holds an ad response: a result code, a message and a list of ads. Each ad has display fields
 * plus an optional native part whose assets carry a title (id 0) or an image (id 1). getTitle,
 * getImgUrl and getLinkUrl dig those values out and return null whenever a link in the chain is
 * missing.
 */
package com.melrilor.model.items;

import java.util.ArrayList;
import java.util.Iterator;

public class SspItem {
	public int result;
	public String msg;
	/**
	 * Starts as an empty list rather than null.
	 */
	public ArrayList<SSP_adsItem> ads = new ArrayList<SSP_adsItem>();

	public class SSP_adsItem {
		public String id;
		public int action;
		public String target_url;
		public int refresh_interval;
		public String title;
		public String desc;
		public String app_bundle;
		public int w;
		public int h;
		public String image_url;
		public int inventory_type;

		public int price;
		public String ssp_id;// 第三方ssp_id

		public String gid;// 供应商id

		public Native native_ssp;

		/**
		 * Returns the title text of the first asset with id 0. If that asset has no title the
		 * result is null, and later id-0 assets are not tried.
		 */
		public String getTitle() {
			if (native_ssp != null && native_ssp.assets != null && native_ssp.assets.size() > 0) {
				Iterator<Assets> iterator = native_ssp.assets.iterator();
				while (iterator.hasNext()) {
					Assets assets = iterator.next();
					if (assets.id == 0) { // 标题
						return assets.getTitle();
					}
				}
			}
			return null;
		}

		/**
		 * Same scan as getTitle, but for the first asset with id 1, returning its image url.
		 */
		public String getImgUrl() {
			if (native_ssp != null && native_ssp.assets != null && native_ssp.assets.size() > 0) {
				Iterator<Assets> iterator = native_ssp.assets.iterator();
				while (iterator.hasNext()) {
					Assets assets = iterator.next();
					if (assets.id == 1) { // 图片
						return assets.getImg();
					}
				}
			}
			return null;
		}

		public String getLinkUrl() {
			if (native_ssp != null && native_ssp.link != null) {
				return native_ssp.link.url;
			}
			return null;
		}

		/**
		 * Both tracker lists start empty rather than null.
		 */
		public ArrayList<String> click_trackers = new ArrayList<String>();
		public ArrayList<String> imp_trackers = new ArrayList<String>();

		public class Native {
			public ArrayList<Assets> assets = new ArrayList<Assets>();
			public Link link;// 点击链接
		}

		public class Assets {
			public int id;// 0:标题 1:图片
			public Title title;
			public Img img;

			public String getTitle() {
				return title == null ? null : title.text;
			}

			public String getImg() {
				return img == null ? null : img.url;
			}
		}
	}

	/**
	 * Title, Img and Link are members of SspItem, not of the ad, although Assets and Native refer
	 * to them.
	 */
	public class Title {
		public String text;
	}

	public class Img {
		public String url;// url地址
		public int w;
		public int h;
	}

	public class Link {
		public String url;
		public int type;
	}
}
