package com.melrilor.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.smbrowser52.R;

/**
 * Bookmark rows from a bookmarks cursor: the from columns go into the to views, and the title
 * shows the bookmark's favicon (or the unknown-site icon) as a square of thumbSize pixels.
 */
public class BookmarkAdapter extends SimpleCursorAdapter {
	private final int thumbSize;

	public BookmarkAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to,
			int thumbSize) {
		super(context, layout, cursor, from, to);
		this.thumbSize = thumbSize;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		View title = view.findViewById(R.id.BookmarkRow_Title);
		if (title instanceof TextView && thumbSize > 0) {
			Drawable icon = null;
			int col = cursor.getColumnIndex("favicon");
			byte[] data = col < 0 ? null : cursor.getBlob(col);
			if (data != null && data.length > 0) {
				icon = new BitmapDrawable(context.getResources(),
						BitmapFactory.decodeByteArray(data, 0, data.length));
			} else {
				icon = context.getResources().getDrawable(R.drawable.fav_icn_unknown);
			}
			icon.setBounds(0, 0, thumbSize, thumbSize);
			((TextView) title).setCompoundDrawables(icon, null, null, null);
		}
	}
}
