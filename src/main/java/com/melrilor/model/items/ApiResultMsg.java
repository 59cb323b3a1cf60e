/*
 * Holds an API reply's code and text, defaulting to -9999 and a network-error string from app
 * resources.
 */
package com.melrilor.model.items;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;

public class ApiResultMsg {
	public int msgid = -9999 ;
	public String msgstr = HHApp.getInstance().getString(R.string.hd_net_error);
}
