/*
 * Feeds a two-row popup menu for the camera and album choices; each row is a label with its icon
 * drawn on the left, taken from the parallel labelIds and iconIds arrays at the same position.
 */
package com.melrilor.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.smbrowser52.R;

public final class PopupMenuAdapter extends BaseAdapter {
	/**
	 * Static and replaced by each new adapter, so every instance inflates with the context of the
	 * most recently constructed one.
	 */
	private static LayoutInflater inflater;
	// 菜单文字及图标
	private static final int labelIds[] = { R.string.user_head_portrait_camera, R.string.user_head_portrait_album };
	private static final int iconIds[] = { R.drawable.ic_voice_camera, R.drawable.ic_voice_images };
	
	public PopupMenuAdapter(final Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount() {
		return labelIds.length;
	}

	@Override
	public final Object getItem(final int position) {
		// Returns the label's string resource id, not its text.
		return labelIds[position];
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final View rowView = inflater.inflate(R.layout.popwin_item, parent, false);
		final TextView labelView = (TextView)rowView.findViewById(R.id.tv_popwin_item);
		labelView.setText(labelIds[position]);
		labelView.setCompoundDrawablesWithIntrinsicBounds(iconIds[position], 0, 0, 0); // 左上右下
		return rowView;
	}
}
