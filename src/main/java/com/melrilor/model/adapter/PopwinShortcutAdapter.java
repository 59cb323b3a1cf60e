/*
 * Feeds a shortcut grid whose first positions are fixed entries from names and icons and whose
 * later positions are plugins from items. A position p below names.length shows names[p]. Any
 * higher position is mapped by getPluginItem to items[p - names.length]. While deleteMode is on,
 * plugin rows show a delete button that uninstalls the plugin's package where it applies, removes
 * its database row and icon files, and asks MainActivity to reload the plugin list.
 */
package com.melrilor.model.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.model.PluginDatabase;
import com.melrilor.model.items.PluginItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

import java.util.List;

public class PopwinShortcutAdapter extends BaseAdapter
{

	private Context context;
	private int layoutRes;
	public String[] names;
	private int[] icons;
	private LayoutInflater inflater;
	public List<PluginItem> items = null;
	/**
	 * Holds the last value getCount returned and is refreshed on each call.
	 */
	public int count = 0;
	public boolean deleteMode = false;
	private String tag = PopwinShortcutAdapter.class.getSimpleName();

	public PopwinShortcutAdapter(Context context, String[] names, int[] icons, List<PluginItem> items)
	{
		this.context = context;
		this.layoutRes = R.layout.popwin_shortcut_item;
		this.names = names;
		this.icons = icons;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	public void unregisterDataSetObserver(DataSetObserver paramDataSetObserver)
	{
		if (paramDataSetObserver != null)
			super.unregisterDataSetObserver(paramDataSetObserver);
	}

	public final PluginItem getPluginItem(int paramInt)
	{
		try
		{
			// With 8 fixed names, position 10 maps to items[2]. An index outside the list throws,
			// and the exception is logged and null is returned.
			PluginItem item = this.items.get(paramInt - this.names.length);
			if (item != null)
				return item;
		}
		catch (Exception e)
		{
			Logger.logThrowableWithTag(this.tag, e);
		}
		return null;
	}

	public final void setDeleteMode(boolean deleteMode)
	{
		this.deleteMode = deleteMode;
		// Delete mode stays off when there are no plugins. notifyDataSetChanged then redraws the
		// rows so the delete buttons follow the new state.
		if ((this.deleteMode) && (getPluginCount() <= 0))
			this.deleteMode = false;
		notifyDataSetChanged();
	}

	public final int getPluginCount()
	{
		return this.items == null ? 0 : this.items.size();
	}

	public int getCount()
	{
		count = (this.names.length + this.items.size());
		return count;
	}

	public Object getItem(int paramInt)
	{
		if (paramInt < this.names.length)
			return this.names[paramInt];
		return getPluginItem(paramInt);
	}

	public long getItemId(int paramInt)
	{
		return paramInt;
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
	{
		Holder holder;
		if (paramView == null)
		{
			holder = new Holder();
			paramView = this.inflater.inflate(this.layoutRes, null);
			holder.nameView = ((TextView)paramView.findViewById(R.id.tv_popwin_item));
			holder.iconView = ((ImageView)paramView.findViewById(R.id.tv_popwin_img));
			holder.deleteView = ((ImageView)paramView.findViewById(R.id.tv_del));
			holder.newView = ((ImageView)paramView.findViewById(R.id.tv_new));
			holder.hotView = ((ImageView)paramView.findViewById(R.id.tv_hot));
			paramView.setTag(holder);
		}
		else
		{
			holder = (Holder) paramView.getTag();
		}
		if (paramInt < this.names.length)
		{
			holder.nameView.setText(this.names[paramInt]);
			holder.iconView.setImageResource(this.icons[paramInt]);
			// Only the fixed entry at index 4 gets the hot badge, and only if it is not already
			// showing.
			if (paramInt==4 && !AppUtils.isVisible(holder.hotView)){				
				holder.hotView.setVisibility(View.VISIBLE);
			}
			// Fixed entries cannot be deleted, so a recycled row's delete button is hidden.
			if (holder.deleteView != null)
				holder.deleteView.setVisibility(View.GONE);
		}
		else if ((this.items != null) & (this.items.size() > 0))
		{
			final PluginItem item = getPluginItem(paramInt);
			if (item != null)
			{
				holder.nameView.setText(item.name);
				Bitmap bitmap = null;

				try
				{
					// A missing or unreadable file gives null, and an OutOfMemoryError is caught.
					// Both cases fall back to the ps_def icon.
					bitmap = BitmapFactory.decodeFile(item.icon_loc);
				}
				catch (OutOfMemoryError e)
				{
					Logger.logThrowableWithTag(this.tag, e);
				}

				if (bitmap != null)
				{
					BitmapDrawable drawable = new BitmapDrawable(this.context.getResources(), bitmap);
					holder.iconView.setImageDrawable(drawable);
				}
				else
				{
					holder.iconView.setImageResource(R.drawable.ps_def);
				}

				if (holder.deleteView != null)
				{
					holder.deleteView.setVisibility(this.deleteMode ? View.VISIBLE : View.GONE);
					// The plugin ID goes in the button's tag and is parsed back in onClick,
					// because recycled rows rebind the button to other plugins.
					holder.deleteView.setTag(item.id);
					holder.deleteView.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public final void onClick(View view)
						{
							try
							{
								int id = Integer.parseInt(view.getTag().toString());

								// For type 2 plugins, the package named in referer is uninstalled,
								// but only if it is installed.
								if ((item.tp == 2) && (AppUtils.isPackageInstalled(context, item.referer)))
									AppUtils.uninstallPackage(context, item.referer);

								deleteMode = false;

								PluginDatabase.getInstance(context).deletePlugin(id);

								FileUtils.deleteFile(item.icon_loc);
								FileUtils.deleteFile(item.icon_sm_loc);

								// Any exception in these steps is logged and skips the steps after
								// it.
								MainActivity.instance.loadPluginList(true);
							}
							catch (Exception e)
							{
								Logger.logThrowableWithTag(tag, e);
							}
						}

					});

				}
				
				// Both flags read the recycled row's current badge visibility: isHoted is
				// newView's and isNewed is hotView's.
				final boolean isHoted=AppUtils.isVisible(holder.newView);
				final boolean isNewed=AppUtils.isVisible(holder.hotView);
				
				// A new item shows the new badge and hides the hot badge, but nothing changes if
				// newView is already visible. An item that is not new hides the new badge and
				// shows or hides hotView to match ishot.
				if (item.isnew && !isHoted)
				{
					holder.newView.setVisibility(View.VISIBLE);
					if(isNewed)holder.hotView.setVisibility(View.GONE);
				}
				else if (!item.isnew)
				{
					if(isHoted)holder.newView.setVisibility(View.GONE);
					if (item.ishot && !isNewed){
						holder.hotView.setVisibility(View.VISIBLE);
					}else if(!item.ishot && isNewed){
						holder.hotView.setVisibility(View.GONE);
					}	
				}
			}
		}
		return paramView;
	}

	private final class Holder
	{
		TextView nameView;
		ImageView iconView;
		ImageView deleteView;
		ImageView newView;
		ImageView hotView;

		Holder()
		{
		}
	}
}
