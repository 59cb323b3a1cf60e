/*
 * Binds URL autocomplete rows from a cursor. It picks each row's icon from the row's suggestion
 * type and loads the row's URL when the row is tapped. The adapter is built with no cursor, so
 * rows appear only after one is supplied.
 */
package com.melrilor.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.ui.activities.MainActivity;

public final class UrlSuggestAdapter extends SimpleCursorAdapter
{

	private Context context;
	
	public UrlSuggestAdapter(Context context, String[] paramArrayOfString, int[] paramArrayOfInt)
	{
		super(context, R.layout.url_autocomplete_line, null, paramArrayOfString, paramArrayOfInt);
		this.context=context;
	}

	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
	{
		// The base getView moves the cursor to this position and fills the mapped columns, so
		// getCursor() below reads this row.
		View localView = super.getView(paramInt, paramView, paramViewGroup);
		ImageView imageView = (ImageView)localView.findViewById(R.id.AutocompleteImageView);
		TextView localTextView = (TextView)localView.findViewById(R.id.AutocompleteUrl);
		final String url = localTextView.getText().toString();
		int tp = 0;
		try
		{
			// A missing column or a null or non-numeric value gives type 0. Type 0 matches no
			// case, so the icon stays as the layout or an earlier binding left it.
			tp = Integer.parseInt(getCursor().getString(getCursor().getColumnIndex("URL_SUGGESTION_TYPE")));
		}
		catch (Exception e)
		{
			tp = 0;
		}
		
		// The type is stored in the row's tag so the click handler can tell a clear-history row
		// (type 5) from a URL row.
		localView.setTag(Integer.valueOf(tp));
		switch (tp)
		{
		case 1:
			imageView.setImageResource(R.drawable.ic_urlsuggest_his);
			break;
		case 2:
			imageView.setImageResource(R.drawable.ic_urlsuggest_bmk);
			break;
		case 3:
			imageView.setImageResource(R.drawable.ic_urlsuggest_his);
			break;
		case 4:
			imageView.setImageResource(R.drawable.ic_urlsuggest_find);
			break;
		case 5:
			imageView.setImageResource(R.drawable.ic_clear_btn);
			break;
		}
		
		localView.setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View localView)
			{
				if ((localView != null) && (localView.getTag() != null) && (((Integer)localView.getTag()).intValue() == 5))
					MainActivity.instance.loadHomeUrl(null, "about:clearhistory");
				else
					MainActivity.instance.loadHomeUrl(null, url);
			}
		});
		return localView;
	}
	
}
