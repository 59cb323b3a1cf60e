package com.melrilor.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.smbrowser52.R;

/**
 * 选择 WIFI 加密方式：0 无，1 WEP，2 WPA/WPA2。
 */
public class KeyTypeDialog {
	private final AlertDialog.Builder builder;

	public KeyTypeDialog(Context context, int keyType, final OnKeyTypeSelectedListener listener) {
		String[] types = {context.getString(R.string.wifi_type_none), context.getString(R.string.wifi_type_wep),
				context.getString(R.string.wifi_type_wpa)};
		builder = new AlertDialog.Builder(context).setTitle(R.string.wifi_type_title)
				.setSingleChoiceItems(types, keyType, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onKeyTypeSelected(which);
					}
				});
	}

	public void show() {
		builder.show();
	}

	public interface OnKeyTypeSelectedListener {
		void onKeyTypeSelected(int position);
	}
}
