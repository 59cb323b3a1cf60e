/*
 * Sorts a browser history cursor into DateSorter age buckets for an ExpandableListView and offers
 * only the buckets that have rows as groups. The constructor scans the cursor once to fill
 * groupCounts and nonEmptyGroups. After that, every group position goes through toNonEmptyGroup to
 * find its bucket, and moveToChildPosition turns a group and child pair into an absolute cursor
 * row. The scan expects rows ordered so that bucket indexes never fall, newest first. Child rows
 * are built from HistoryItem values read at that row.
 */
package com.melrilor.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.model.items.HistoryItem;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

public final class HistoryExpandableAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater = null;
    private Context context;
    private Cursor cursor;
    private int dateColumn;
    private int idColumn;
    /**
     * Row count per DateSorter bucket, indexed by bucket and not by visible group position; empty
     * buckets hold 0.
     */
    private int[] groupCounts;
    private int nonEmptyGroups;
    private DateSorter dateSorter;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Edge length in pixels of the square favicon thumbnail drawn in each row.
     */
    private int thumbSize;

    public HistoryExpandableAdapter(final Context c,
                                    final CompoundButton.OnCheckedChangeListener listener,
                                    final Cursor cursor, final int columnIndex,
                                    final int i) {
        this.context = c;
        this.checkedListener = listener;
        this.cursor = cursor;
        this.dateColumn = columnIndex;
        this.thumbSize = i;
        this.dateSorter = new DateSorter(this.context);
        this.idColumn = cursor.getColumnIndexOrThrow("_id");
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loadGroupCounts();
    }

    /**
     * Walks the cursor from the first row and opens a new group each time the DateSorter index
     * rises; a lower index is counted in the current bucket. Once the last bucket is reached, all
     * remaining rows go into it without their dates being read. Example: rows in buckets 0,0,2,4,4
     * give counts {2,0,1,0,2} and nonEmptyGroups 3, the last count being getCount 5 minus position
     * 3.
     */
    private void loadGroupCounts() {
        int[] counts = new int[5];

        for (int i = 0; i < counts.length; ++i) {
            counts[i] = 0;
        }

        this.nonEmptyGroups = 0;
        int currentIndex = -1;

        // An empty cursor leaves every count at zero and nonEmptyGroups at 0, so the list shows no
        // groups.
        if (this.cursor.moveToFirst() && this.cursor.getCount() > 0) {
            while (!this.cursor.isAfterLast()) {
                long timeInMillis = this.readDate(this.dateColumn);
                int index = this.dateSorter.getIndex(timeInMillis);

                if (index > currentIndex) {
                    ++this.nonEmptyGroups;

                    if (index == DateSorter.DAY_COUNT - 1) {
                        counts[index] = this.cursor.getCount() -
                                this.cursor.getPosition();
                        break;
                    }

                    currentIndex = index;
                }

                ++counts[currentIndex];
                this.cursor.moveToNext();
            }
        }

        this.groupCounts = counts;
    }

    private long readDate(final int columnIndex) {
        return this.cursor.getLong(columnIndex);
    }

    /**
     * Turns a visible group position into its bucket index by stepping over empty buckets. With
     * counts {3,0,2,0,0}, position 1 passes bucket 1 and returns 2. When all buckets or none have
     * rows, the position comes back unchanged. Positions outside 0 to DAY_COUNT-1 raise
     * AssertionError.
     */
    private int toNonEmptyGroup(final int i) {
        if (i < 0 || i >= DateSorter.DAY_COUNT) {
            throw new AssertionError("group position out of range");
        } else {
            if (DateSorter.DAY_COUNT != this.nonEmptyGroups && this.nonEmptyGroups != 0) {
                int j = i;
                int count = -1;

                while (j >= 0) {
                    ++count;

                    if (this.groupCounts[count] != 0) {
                        --j;
                    }
                }

                return count;
            }
        }

        return i;
    }

    /**
     * Adds the row counts of every earlier bucket to the child position. With counts {2,0,1,0,2},
     * group 1 child 0 maps to bucket 2 and row 2. Returns false when the cursor is closed or the
     * row does not exist.
     */
    private boolean moveToChildPosition(int groupPosition, int childPosition) {
        boolean moved = false;

        if (!this.cursor.isClosed()) {
            groupPosition = this.toNonEmptyGroup(groupPosition);

            for (int w = 0; w < groupPosition; ++w) {
                childPosition += this.groupCounts[w];
            }

            moved = this.cursor.moveToPosition(childPosition);
        }

        return moved;
    }

    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {
        // Columns are read at whatever row the cursor stands on after the move.
        this.moveToChildPosition(groupPosition, childPosition);
        return new HistoryItem(this.cursor.getLong(this.cursor.getColumnIndex("_id")),
                this.cursor.getString(this.cursor.getColumnIndex("title")),
                this.cursor.getString(this.cursor.getColumnIndex("url")),
                this.cursor.getInt(this.cursor.getColumnIndex("bookmark")) > 0,
                this.cursor.getBlob(this.cursor.getColumnIndex("favicon")));
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {
        long id = 0L;

        // Gives 0 when the row can't be reached; otherwise the row's _id read as a long, which
        // hasStableIds reports as a fixed id for that entry.
        if (this.moveToChildPosition(groupPosition, childPosition)) {
            id = this.readDate(this.idColumn);
        }

        return id;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                                   final View convertView, final ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        final View rowView = this.inflater.inflate(R.layout.history_row, null, false);
        final TextView titleView = (TextView)rowView.findViewById(R.id.HistoryRow_Title);
        final HistoryItem historyItem = (HistoryItem)this.getChild(groupPosition, childPosition);
        titleView.setText(historyItem.getTitle());
        ((TextView)rowView.findViewById(R.id.HistoryRow_Url)).setText(historyItem.getUrl());
        final CheckBox checkBox = (CheckBox)rowView.findViewById(R.id.HistoryRow_BookmarkStar);
        // The history id rides on the checkbox tag so the shared listener can tell which entry was
        // toggled.
        checkBox.setTag(historyItem.getId());
        // The listener is detached while the stored bookmark state is applied, so setChecked is
        // not reported as a user change, then attached again.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(historyItem.isBookmark());
        checkBox.setOnCheckedChangeListener(this.checkedListener);
        final ImageView imageView = (ImageView)rowView.findViewById(R.id.HistoryRow_Thumbnail);
        final Bitmap favicon = historyItem.getFavicon();
        if (favicon != null) {
            try {
                // Draws the favicon scaled into a new thumbSize-square ARGB_4444 bitmap; if memory
                // runs out, the error is logged and the image view keeps its layout default.
                final BitmapDrawable bitmapDrawable =
                        new BitmapDrawable(this.context.getResources(), favicon);
                final Bitmap bitmap = Bitmap.createBitmap(this.thumbSize,
                        this.thumbSize, Bitmap.Config.ARGB_4444);
                final Canvas canvas = new Canvas(bitmap);
                bitmapDrawable.setBounds(0, 0, this.thumbSize, this.thumbSize);
                bitmapDrawable.draw(canvas);
                imageView.setImageBitmap(bitmap);
            }
            catch (OutOfMemoryError error) {
                Logger.logThrowable(error);
            }
        }
        else {
            imageView.setImageResource(R.drawable.fav_icn_unknown);
        }
        AppUtils.setHoverListener(rowView);
        return rowView;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {
        // Counts are stored by bucket, so the visible position is first mapped past any empty
        // buckets.
        return this.groupCounts[this.toNonEmptyGroup(groupPosition)];
    }

    @Override
    public final Object getGroup(final int groupPosition) {
        // Buckets 0 to 3 get their own labels; the last bucket, and any other value, falls to the
        // default "Older" label.
        switch (this.toNonEmptyGroup(groupPosition)) {
            default:
                return this.context.getResources().getString(R.string.HistoryListActivity_Older);
            case 0:
                return this.context.getResources().getString(R.string.HistoryListActivity_Today);
            case 1:
                return this.context.getResources().getString(R.string.HistoryListActivity_Yesterday);
            case 2:
                return this.context.getResources().getString(R.string.HistoryListActivity_LastSevenDays);
            case 3:
                return this.context.getResources().getString(R.string.HistoryListActivity_LastMonth);
        }
    }

    @Override
    public final int getGroupCount() {
        // Only buckets with rows count as groups, which matches the position mapping in
        // toNonEmptyGroup.
        return this.nonEmptyGroups;
    }

    @Override
    public final long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView,
                                   final ViewGroup parent) {
        // The header is a plain TextView 45dp tall with 35dp left padding, both scaled by screen
        // density: at density 2.0 that is 90 and 70 pixels.
        final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, (int)(45.0f * this.context.getResources().getDisplayMetrics().density));
        final TextView textView = new TextView(this.context);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(19);
        textView.setPadding((int)(35.0f * this.context.getResources().getDisplayMetrics().density), 0, 0, 0);
        textView.setBackgroundColor(-1);
        textView.setText(this.getGroup(groupPosition).toString());
        return textView;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }
}
