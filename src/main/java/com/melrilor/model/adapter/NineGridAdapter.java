/*
 * Backs a grid of NineItem shortcuts, and item.tp picks what a cell shows: a bundled image, a
 * remote icon loaded through ImageLoader with the name as a fallback, or the name over a
 * placeholder. A shared inEditMode flag controls the delete buttons. Long-pressing an icon turns
 * it on, and tapping an icon or the cell turns it off; each of these goes through setEditMode so
 * the whole grid is redrawn. Deleting removes the row through NineDbHelper and then asks
 * MainActivity.instance to refresh the URL navigation.
 */
package com.melrilor.model.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.model.NineDbHelper;
import com.melrilor.model.items.NineItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;

import java.util.List;

public class NineGridAdapter extends BaseAdapter {
    private static final String TAG = NineGridAdapter.class.getSimpleName();
    /**
     * Public and read by getView and every click handler; writing it directly, as the delete
     * handler does, skips the redraw that setEditMode performs.
     */
    public boolean inEditMode = false;
    private LayoutInflater inflater;
    private Context context;
    private List<NineItem> items; // 所要进行显示的东西
    private View.OnClickListener clickListener;

    public NineGridAdapter(Context _ctx, List<NineItem> dt, View.OnClickListener listener) {
        context = _ctx;
        inflater = LayoutInflater.from(_ctx); // 这里选择从当前界面加载
        items = dt;
        clickListener = listener;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver o) {
        if (o != null) super.unregisterDataSetObserver(o);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Redraws every cell so all delete buttons show or hide together.
     */
    public final void setEditMode(boolean edit) {
        inEditMode = edit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NineItem item = items.get(position);
        ViewHolder holder = null;

        // 如果当前的view就是空的话, 那么就要重新加载
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ud_nine_view_item, null);
            holder.deleteButton = convertView.findViewById(R.id.item_del);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_img);
            holder.title = (TextView) convertView.findViewById(R.id.item_text);
            holder.newBadge = (ImageView) convertView.findViewById(R.id.item_new);
            // In edit mode a tap on an icon only leaves edit mode, so the caller's listener gets
            // taps only outside it. The listener receives the icon view, whose tag_first holds the
            // shown NineItem.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (inEditMode) {
                        setEditMode(false);
                    } else {
                        clickListener.onClick(view);
                    }
                }
            });
            holder.deleteButton = convertView.findViewById(R.id.item_del);
            // Returning true consumes the long press, so no ordinary click follows it.
            holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(final View view) {
                    setEditMode(true);
                    return true;
                }
            });
            // 点击父节点也算取消删除
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (inEditMode) setEditMode(false);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.id = item.id;
        // tag_first records which item the icon now shows; the load callbacks compare it with
        // their own item and drop results that arrive after the view was recycled for another
        // item.
        holder.icon.setTag(R.id.tag_first, item);
        switch (item.tp) {
            case 0:
                holder.title.setVisibility(View.GONE);
                // A negative imgid selects the add image; this cell type never shows a title.
                if (item.imgid < 0) holder.icon.setImageResource(R.drawable.ud_nine_add);
                else holder.icon.setImageResource(item.imgid);
                break;

            case 1:
                try {
                    holder.title.setText(item.name);
                    holder.title.setVisibility(View.VISIBLE);
                    // Title and placeholder are set before the load, so a recycled view never
                    // shows the previous item's icon while it waits.
                    holder.icon.setImageResource(R.drawable.ud_nine_noimg); // 加载前的默认图

                    // Items without an icon URL keep the placeholder and title.
                    if (item == null || TextUtils.isEmpty(item.icon)) break;

                    // The holder travels with the icon view, so the load callback updates that
                    // holder only while the view still shows this item. The image is requested at
                    // 128dp square.
                    holder.icon.setTag(R.id.tag_second, holder); // 保存holder
                    ImageLoader.getInstance(context).displayImage(item.icon, "nine", holder.icon,
                            AppUtils.dpToPx(128), AppUtils.dpToPx(128),
                            new ImageLoader.DisplayListener() {
                        @Override
                        public final void onLoadFailed(View v) {
                            // A failed load restores the placeholder and name only while the view
                            // still shows this item.
                            if (v == null || v.getTag(R.id.tag_second) == null) return;
                            if (v.getTag(R.id.tag_first) != item) return;
                            resetToDefaultIcon((ViewHolder)v.getTag(R.id.tag_second));
                        }

                        @Override
                        public final void onLoadComplete(final View v, Bitmap bmp) {
                            // A null view passes this check, and the later checks then return
                            // without changes.
                            if (v != null && v.getTag(R.id.tag_first) != item) return;
                            if (bmp == null) {
                                if (v == null || v.getTag(R.id.tag_second) == null) return;
                                resetToDefaultIcon((ViewHolder)v.getTag(R.id.tag_second));
                            } else {
                                // A loaded bitmap replaces the placeholder and hides the title.
                                if (v == null || v.getTag(R.id.tag_second) == null) return;
                                ViewHolder h = (ViewHolder)v.getTag(R.id.tag_second);
                                h.title.setVisibility(View.GONE);
                                BitmapDrawable b = new BitmapDrawable(context.getResources(), bmp);
                                h.icon.setImageDrawable(b);
                            }
                        }

                        private void resetToDefaultIcon(ViewHolder h) {
                            h.title.setText(item.name);
                            h.title.setVisibility(View.VISIBLE);
                            h.icon.setImageResource(R.drawable.ud_nine_noimg);
                        }
                    });
                } catch (final OutOfMemoryError e) {
                    // If memory runs out while binding, the cell is left as it stands, a
                    // collection is requested and the error is logged.
                    System.gc();
                    Logger.logThrowableWithTag(TAG, e);
                } catch (final Exception e) {
                    Logger.logThrowableWithTag(TAG, e);
                }
                break;

            case 2:
                holder.title.setText(item.name);
                holder.title.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.ud_nine_noimg);
                break;
        }

        // 最后记录一下，点击的是哪个图标
        holder.icon.setTag(R.id.tag_first, item);

        if (holder.deleteButton != null) {
            // The button shows only in edit mode and only for items with an id of 0 or more.
            holder.deleteButton.setVisibility(item.id >= 0 && inEditMode ? View.VISIBLE : View.GONE);
            // A new listener is set on each bind because it captures this position's item.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    try {
                        inEditMode = false;
                        // The row is removed by both its id and its tp.
                        NineDbHelper.getInstance(context).deleteItem(item.id, item.tp);

                        // 刷新数据
                        MainActivity.instance.refreshUrlNav();
                    } catch (final Exception e) {
                        Logger.logThrowableWithTag(TAG, e);
                    }
                }
            });
        } // 删除按钮设置

        // The badge visibility is changed only when it differs from item.isnew.
        boolean cur_new = holder.newBadge.getVisibility() == View.VISIBLE;
        if (item.isnew && !cur_new) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else if (!item.isnew && cur_new) {
            holder.newBadge.setVisibility(View.GONE);
        }
        return convertView;
    }

    private final class ViewHolder {
        ImageView icon;
        TextView title;
        View deleteButton;
        ImageView newBadge;
        int id;
    }

}
