/*
 * Extends NavBaseItem with an icon and a background string. The first five constructor arguments
 * go straight to the base constructor, and the two extras have plain getters and setters.
 */
package com.melrilor.model.items;

public class NavTopItem extends NavBaseItem {
	private String mIcon;
	private String mBackground;
	
	public NavTopItem(int id, String title, String summary, String url, String tag,
			String icon, String background) {
		super(id, title, summary, url, tag);
		mIcon = icon;
		mBackground = background;
	}

	public String getIcon() {
		return mIcon;
	}
	
	public void setIcon(String icon) {
		mIcon = icon;
	}
	
	public String getBackground() {
		return mBackground;
	}
	
	public void setBackground(String background) {
		mBackground = background;
	}
}
