/*
 * Shows download items in an expandable list grouped by the five DateSorter age buckets, leaving
 * out empty buckets. computeGroupSizes counts the items in each bucket. toGroupIndex maps a
 * visible group position to its bucket, and getFlatIndex turns a group and child position into an
 * index in the single items list; the child and group getters rely on these. In download mode a
 * row shows progress and a pause, resume or redownload button handled by
 * DownloadStateClickListener, and registers its progress bar and button under the item's URL for
 * lookup from outside. In local mode a row shows an open, run or play icon and passes clicks to
 * the supplied listener. Each group header offers a delete dialog that runs DownloadDeleteTask.
 */
package com.melrilor.model.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.entity.DownloadItem;
import com.melrilor.ui.components.CustomDialog;
import com.melrilor.ui.components.DownloadTaskManager;
import com.melrilor.util.AppUtils;
import com.melrilor.util.DrawableLoader;
import com.melrilor.util.ImageLoadTask;
import com.melrilor.util.Logger;
import com.melrilor.util.SystemInfo;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadListAdapter extends BaseExpandableListAdapter {
    static final String TAG = DownloadListAdapter.class.getSimpleName();
    /**
     * Static, so one loader and its cache of soft-referenced icons keyed by file path serve every
     * adapter instance.
     */
    private static final DrawableLoader imageLoader = new DrawableLoader();
    /**
     * Item count per DateSorter bucket, indexed 0 to 4 with empty buckets kept as 0.
     * computeGroupSizes replaces the whole array.
     */
    private int[] groupSizes;
    /**
     * Number of non-empty buckets, which is the number of groups the list shows.
     */
    private int groupCount;
    private final Map<Integer, Drawable> drawableCache = Collections.synchronizedMap(new HashMap<Integer, Drawable>());
    private LayoutInflater inflater = null;
    private int groupOffset = 0;
    /**
     * Picks between the progress row and the finished-file row, and tells DownloadDeleteTask which
     * database list to reload.
     */
    boolean localMode = false;
    /**
     * Progress bars and state buttons keyed by download URL. Both are rebound each time a row is
     * bound.
     */
    private Map<String, ProgressBar> progressBars = new HashMap<>();
    private Map<String, View> stateViews = new HashMap<>();
    /**
     * The list is swapped, and notifyDataSetChanged called, on the main thread through this
     * handler.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Context context;
    private View.OnClickListener clickListener;
    /**
     * Must be ordered so bucket indexes never decrease, newest first, because computeGroupSizes
     * and getFlatIndex treat each bucket as one contiguous run of the list.
     */
    List<DownloadItem> items;
    private DateSorter dateSorter;

    public DownloadListAdapter(Context context, List<DownloadItem> items, View.OnClickListener onClickListener, boolean localMode) {
        this.context = context;
        this.localMode = localMode;
        this.clickListener = onClickListener;
        this.items = items;
        // DateSorter fixes its bucket boundaries when it is built, so the buckets are measured
        // from construction time.
        this.dateSorter = new DateSorter(this.context);
        this.inflater = LayoutInflater.from(context);
        // Runs here so the group counts exist before the list first calls getGroupCount.
        computeGroupSizes();
    }

    /**
     * A background task posts the list swap to the main thread, where the group sizes are
     * recomputed together with it. Until then, items and groupSizes still describe the previous
     * list.
     */
    public final void setItems(final List<DownloadItem> items) {
        AppUtils.submitTask(new Runnable() {
            @Override
            public final void run() {
                try {
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            DownloadListAdapter.this.items = items;
                            computeGroupSizes();
                            DownloadListAdapter.this.notifyDataSetChanged();
                        }
                    });
                } catch (Exception ex) {
                    Logger.logThrowableWithTag(DownloadListAdapter.TAG, ex);
                }

            }
        });
    }

    // Counts the items falling into each DateSorter bucket.
    final void computeGroupSizes() {
        int[] sizes = new int[5];
        for (int i = 0; i < 5; i++) {
            sizes[i] = 0;
        }
        // A null or empty list leaves zero groups and all sizes at 0.
        this.groupCount = 0;
        if (this.items != null && this.items.size() > 0) {
            int groupIndex = -1;
            int total = this.items.size();
            int totalNum = 0;
            for (DownloadItem t : this.items) {
                int index = this.dateSorter.getIndex((t).getCreateTime());
                // A group starts only when the bucket index grows; an item with a lower index is
                // counted in the current group. Trace for buckets 0,0,2,4,4: sizes[0]=2, then
                // sizes[2]=1 after 3 items, then bucket 4 opens a third group. That gives
                // [2,0,1,0,2] and groupCount 3.
                if (index > groupIndex) {
                    this.groupCount++;
                    if (index == 4) {
                        // Bucket 4 is the last one, so all 5-3=2 remaining items in the trace go
                        // there without calling getIndex again.
                        sizes[index] = total - totalNum;
                        break;
                    }
                    groupIndex = index;
                }
                sizes[groupIndex]++;
                totalNum++;
            }
        }
        this.groupSizes = sizes;
    }

    /**
     * Returns null when no bound row is mapped to that URL.
     */
    public final ProgressBar getProgressBar(String url) {
        return this.progressBars == null ? null : progressBars.get(url);
    }

    public final View getStateView(String url) {
        return this.stateViews == null ? null : stateViews.get(url);
    }

    // Maps a visible group position to its DateSorter bucket, skipping empty buckets.
    private int toGroupIndex(int groupIndex) {
        int index = -1;
        if (groupIndex >= 0 && groupIndex < 5) {
            // With all five buckets present, positions and buckets match. With no groups, the
            // position passes through unchanged.
            if (5 == this.groupCount || this.groupCount == 0) {
                return groupIndex;
            } else {
                int groupIndex2 = groupIndex;
                groupIndex = -1;
                // Walks the buckets in order, counting the position down at each non-empty one,
                // and returns the bucket where the count drops below zero. With sizes [2,0,1,0,2],
                // position 1 counts down at bucket 0, skips bucket 1, reaches -1 at bucket 2 and
                // returns 2.
                while (true) {
                    index = groupIndex;
                    if (groupIndex2 < 0) {
                        return index;
                    }
                    groupIndex++;
                    if (this.groupSizes[groupIndex] != 0) {
                        groupIndex2--;
                    }
                }
            }
        } else {
            // Positions outside 0 to 4 throw instead of returning -1.
            throw new AssertionError("group position out of range");
        }
    }

    final int getFlatIndex(int groupIndex, int childIndex) {
        groupIndex = toGroupIndex(groupIndex);
        // Empty buckets add zero. With sizes [2,0,1,0,2], group 2 maps to bucket 4, so child 1
        // gives 2+0+1+0+1 = 4.
        for (int i = 0; i < groupIndex; i++) {
            childIndex += this.groupSizes[i];
        }
        return childIndex;
    }

    /**
     * Holds a row's child views. It is stored as the row view's tag and read back when the row is
     * recycled, and when a local-mode row is clicked.
     */
    private final class DownloadRowHolder {
        ImageView icon;
        LinearLayout menuButton;
        TextView nameView;
        ProgressBar progressBar;
        ImageView stateImage;
        LinearLayout stateButton;
        TextView sizeView;
        TextView stateText;

        private DownloadRowHolder() {
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(int groupIndex, int childIndex) {
        childIndex = getFlatIndex(groupIndex, childIndex);
        // A flat index outside the current list gives null rather than an exception.
        return this.items == null || childIndex < 0 || childIndex >= this.items.size() ? null : (DownloadItem) this.items.get(childIndex);
    }

    @Override
    public long getChildId(int groupIndex, int childIndex) {
        // The id is the flat position in items, so it follows the position rather than the item.
        return (long) getFlatIndex(groupIndex, childIndex);
    }

    @Override
    public View getChildView(int groupIndex, int childIndex, boolean isLastChild, View convertView, ViewGroup parent) {
        final DownloadItem item = (DownloadItem) getChild(groupIndex, childIndex);
        DownloadRowHolder view;
        // The menu listener is set up only when a row is inflated. In the download list, the
        // progress bar and state view entries and the state listener are rebound for each item
        // below.
        if (convertView == null) {
            view = new DownloadRowHolder();
            convertView = this.inflater.inflate(R.layout.download_row, null, false);
            view.icon = (ImageView) convertView.findViewById(R.id.downloadrow_icon);
            view.icon.setClickable(false);
            view.nameView = (TextView) convertView.findViewById(R.id.downloadrow_FileName);
            view.sizeView = (TextView) convertView.findViewById(R.id.downloadrow_filesize);
            view.menuButton = (LinearLayout) convertView.findViewById(R.id.DownloadRow_menu);
            view.stateImage = (ImageView) convertView.findViewById(R.id.DownloadRow_StateBtnImg);
            LinearLayout button = (LinearLayout) convertView.findViewById(R.id.DownloadRow_StateBtn);
            if (!this.localMode) {
                TextView stateText = (TextView) convertView.findViewById(R.id.downloadrow_statetext);
                ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.DownloadRow_ProgressBar);
                view.stateText = stateText;
                view.stateText.setVisibility(View.VISIBLE);
                view.progressBar = progressBar;
                view.progressBar.setMax(item.getFileSize());
                progressBar.setTag(item);
                this.progressBars.put(item.getUrl(), progressBar);
                button.setOnClickListener(new DownloadStateClickListener(this, view.stateImage, stateText, item));
            } else {
                // In local mode the button's tag is set to the item further down, so the supplied
                // listener can tell which file was pressed.
                button.setOnClickListener(this.clickListener);
            }
            view.stateButton = button;
            final View view2 = convertView;
            view.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Tapping the menu button triggers the row's long-click handling.
                    view2.performLongClick();
                }
            });
            this.stateViews.put(item.getUrl(), button);
            convertView.setTag(view);
        } else {
            view = (DownloadRowHolder) convertView.getTag();
        }
        if (!this.localMode) {
            view.sizeView.setText(SystemInfo.formatSize(item.getCompeleteSize()) + "/" + SystemInfo.formatSize(item.getFileSize()));
            int fileSize = item.getFileSize();
            ProgressBar progressBar2 = view.progressBar;
            progressBar2.setMax(fileSize);
            view.progressBar.setProgress(item.getCompeleteSize());
            // The tag holds the item this row showed last. Its URL entries are removed only if
            // they still point at this row's views, so a URL now shown by another row keeps that
            // row's entries.
            Object shownItem = view.progressBar.getTag();
            if (shownItem instanceof DownloadItem) {
                String shownUrl = ((DownloadItem) shownItem).getUrl();
                if (this.progressBars.get(shownUrl) == view.progressBar) {
                    this.progressBars.remove(shownUrl);
                }
                if (this.stateViews.get(shownUrl) == view.stateButton) {
                    this.stateViews.remove(shownUrl);
                }
            }
            this.progressBars.put(item.getUrl(), view.progressBar);
            this.stateViews.put(item.getUrl(), view.stateButton);
            view.progressBar.setTag(item);
            // A new listener is bound on each bind because it carries the item shown now.
            view.stateButton.setOnClickListener(new DownloadStateClickListener(this, view.stateImage, view.stateText, item));
            // The progress bar is hidden once the download finishes.
            progressBar2.setVisibility(item.isFinish() ? View.GONE : View.VISIBLE);
            // A running task marks the item as state 2, and any other state except 5 becomes 3.
            // The item itself is changed, and from here on its state is 2, 3 or 5.
            boolean isDowning = DownloadTaskManager.hasTask(item.getUrl());
            int itemState = item.getFileState();
            if (isDowning) {
                item.setFileState(2);
            } else if (itemState != 5) {
                item.setFileState(3);
            }
            int stateImage = 0;
            // The button's tag is the value DownloadStateClickListener reads on click: 2 pauses, 3
            // resumes and 5 redownloads.
            switch (item.getFileState()) {
                case 0:
                case 1:
                case 3:
                    stateImage = R.drawable.down_downing;
                    view.stateText.setText(R.string.download_puasetext);
                    view.stateButton.setTag(Integer.valueOf(3));
                    break;
                case 2:
                    stateImage = R.drawable.down_pause;
                    view.stateText.setText(R.string.download_downtext);
                    view.stateButton.setTag(Integer.valueOf(2));
                    break;
                case 5:
                case 6:
                    stateImage = R.drawable.down_redown;
                    view.stateText.setText(R.string.download_finishtext);
                    view.stateButton.setTag(Integer.valueOf(5));
                    break;
            }
            view.stateImage.setImageResource(stateImage);
        } else {
            // childIndex is reused to hold the drawable id of the action icon: run for .apk, play
            // for the listed media extensions, open otherwise. endsWith is case-sensitive, so
            // "A.APK" gets the open icon.
            childIndex = R.drawable.down_open;
            if (item.getFileName().endsWith(".apk")) {
                childIndex = R.drawable.down_run;
            } else if (item.getFileName().endsWith(".mp3") || item.getFileName().endsWith(".mp4")
                    || item.getFileName().endsWith(".flv") || item.getFileName().endsWith(".3gp")
                    || item.getFileName().endsWith(".f4v") || item.getFileName().endsWith(".avi")
                    || item.getFileName().endsWith(".rmvb")) {
                childIndex = R.drawable.down_play;
            }
            view.sizeView.setText(SystemInfo.formatSize(item.getFileSize()));
            view.stateImage.setImageResource(childIndex);
            // Lets the shared clickListener find which file's button was pressed.
            view.stateButton.setTag(item);
            // Only .apk rows load an icon from the file at fullLocalPath.
            if (childIndex == R.drawable.down_run) {
                ImageView fileicon = view.icon;
                DrawableLoader loader = imageLoader;
                Context context = this.context;
                String fullLocalPath = item.getFullLocalPath();
                final ImageView imageView = fileicon;
                DrawableLoader.DrawableCallback callback = new DrawableLoader.DrawableCallback() {
                    @Override
                    public final void onDrawableLoaded(Drawable drawable) {
                        try {
                            imageView.setImageDrawable(drawable);
                        } catch (Exception e) {
                        }
                    }
                };
                // Use the cached icon if still referenced, otherwise load it in the background.
                SoftReference<Drawable> reference;
                Drawable drawable;
                // The collector may clear a soft reference, so the code checks both that the key
                // is present and that the referent is non-null.
                if (loader.drawableCache.containsKey(fullLocalPath)
                        && (reference = loader.drawableCache.get(fullLocalPath)).get() != null) {
                    drawable = reference.get();
                } else {
                    // On a miss the icon view is left as it is, and the callback sets the drawable
                    // once ImageLoadTask delivers it.
                    loader.executor.submit(new ImageLoadTask(loader, context, fullLocalPath, callback));
                    drawable = null;
                }
                if (drawable != null) {
                    try {
                        fileicon.setImageDrawable(drawable);
                    } catch (Exception e) {
                    }
                }
            }
            // A tap on the row reads its DownloadRowHolder tag and clicks the menu button, which
            // in turn long-clicks the row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (v.getTag() != null) {
                        ((DownloadRowHolder) v.getTag()).menuButton.performClick();
                    }
                }
            });
        }
        view.nameView.setText(item.getFileName());
        AppUtils.setHoverListener(convertView);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupIndex) {
        // groupSizes is indexed by bucket, so the visible position is mapped first.
        return this.groupSizes[toGroupIndex(groupIndex)];
    }

    @Override
    public Object getGroup(int groupIndex) {
        // Titles follow the bucket, not the visible position. Bucket 4 and any other value get the
        // default title.
        switch (toGroupIndex(groupIndex)) {
            case 0:
                return this.context.getResources().getString(R.string.HistoryListActivity_Today);
            case 1:
                return this.context.getResources().getString(R.string.HistoryListActivity_Yesterday);
            case 2:
                return this.context.getResources().getString(R.string.HistoryListActivity_LastSevenDays);
            case 3:
                return this.context.getResources().getString(R.string.HistoryListActivity_LastMonth);
            default:
                return this.context.getResources().getString(R.string.HistoryListActivity_Older);
        }
    }

    @Override
    public int getGroupCount() {
        return this.groupCount;
    }

    @Override
    public long getGroupId(int groupIndex) {
        // The id is the visible position, not the bucket, so it shifts when an earlier bucket
        // becomes empty.
        return (long) groupIndex;
    }

    @Override
    public View getGroupView(final int groupIndex, boolean isExpanded, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = (LinearLayout) this.inflater.inflate(R.layout.down_expand_groupview, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.down_group_title);
        View iv = convertView.findViewById(R.id.down_group_del);
        final String title = getGroup(groupIndex).toString();
        final int count = getChildrenCount(groupIndex);
        // Header text is the bucket title followed by the child count, e.g. a title with 3 items
        // shows as title(3).
        tv.setText(title + "(" + count + ")");
        iv.setOnClickListener(new View.OnClickListener() {
            private boolean deleteFile;

            @Override
            public final void onClick(View v) {
                // Reset on every tap, so a checkbox choice from an earlier dialog does not carry
                // over. The check listener below writes this field.
                this.deleteFile = false;
                String message = DownloadListAdapter.this.context.getString(R.string.download_notice_group_del, new Object[]{title, Integer.valueOf(count)});
                CustomDialog.Builder builder = new CustomDialog.Builder(DownloadListAdapter.this.context);
                CustomDialog.Builder titledBuilder = builder.setTitle(R.string.Commons_Notice).setTitleIcon(R.drawable.question);
                CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton btnView, boolean isSelected) {
                        deleteFile = isSelected;
                    }
                };
                // The checkbox label and listener are set as builder fields, not through setters.
                titledBuilder.checkBox1Text = (String) titledBuilder.context.getText(R.string.download_checked_del_file);
                titledBuilder.checkBox1Listener = checkListener;
                titledBuilder.setPositiveButton(R.string.Commons_Delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // groupIndex is the visible position captured when this header was
                                // bound. The task resolves it against the groups as they stand
                                // when it runs.
                                AppUtils.submitTask(new DownloadDeleteTask(DownloadListAdapter.this, groupIndex, deleteFile));
                            }
                        }
                ).setNegativeButton(R.string.Commons_Cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).message = message;
                builder.create().show();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
