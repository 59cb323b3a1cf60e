/*
 * Shows a full-screen, portrait file browser that lists the children of currentPath and returns a
 * chosen path to the calling activity. onCreate reads a title, an opaque extra string, the open
 * mode and an optional start path from the launching intent, then fills the list through
 * loadFileItems and FileAdapter. Every navigation (list tap, breadcrumb tap, long-press menu, new
 * folder) follows one order: set currentPath, rebuild entries with loadFileItems, redraw the
 * breadcrumb with updateBreadcrumb, then notify the adapter. Mode 0 adds long-press file
 * operations, and mode 4 lists only folders and returns the current folder through the select
 * button.
 */
package com.melrilor.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.huohou.media.SystemUiHelper;
import com.melrilor.app.BrowserSession;
import com.melrilor.ui.view.CreateDirDialog;
import com.melrilor.ui.view.FileOperateView;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 文件浏览器
 */
public class ExDialogActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener { // NO_UCD
    private static final String TAG = ExDialogActivity.class.getSimpleName();

    @Override
    protected final String getPageName() {
        return TAG;
    }

    /**
     * Absolute directory being listed. It starts at the filesystem root and is replaced by the
     * path of the intent's data URI when one is given.
     */
    private String currentPath = "/"; // NOPMD
    /**
     * Only compared against 0 and 4: 4 installs a folder-only filter and shows the select button,
     * and 0 alone enables the long-press menu.
     */
    private int openMode = 0; // 0=可长按操作文件,4=文件夹选择模式

    // 目录列表
    ListView fileListView = null; // NOPMD

    private TextView titleView = null; // NOPMD
    private HorizontalScrollView scrollLayout;
    private LinearLayout directoryLayout = null; // NOPMD
    private String extraStr;
    Handler handler = new Handler(); // NOPMD

    /**
     * One map per listed child, keyed by title (name), info (full path), img (icon resource id)
     * and fileNum (child count as a string). FileAdapter and the click handlers look rows up here
     * by position, so it must be replaced before the adapter is notified.
     */
    List<Map<String, Object>> entries;

    /**
     * Index into the sort menu: 0 name, 1 size, 2 time, 3 type. It is passed to
     * FileUtils.sortFiles and overwritten in onCreate by the saved DIR_ORDER_FLAG, which defaults
     * to 3.
     */
    int sortOrder = 2;

    /**
     * Sort direction handed to FileUtils.sortFiles. It flips when the sort entry that is already
     * active is picked again.
     */
    boolean ascending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) { // NOPMD
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which runs below; Android
        // throws if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (SystemUiHelper.hasSmartBar()) {
            SystemUiHelper.hideNavigationBar(getWindow().getDecorView());
        }

        setContentView(R.layout.exdialog_layout);
        sortOrder = BrowserSession.getInstance().prefs
                .getInt("DIR_ORDER_FLAG", 3);

        directoryLayout = (LinearLayout) findViewById(R.id.directory_layout);
        scrollLayout = (HorizontalScrollView) findViewById(R.id.scroll_layout);
        addFolderButton = findViewById(R.id.add_folder);
        selectButton = findViewById(R.id.ex_selected_btn);
        selectButton.setOnClickListener(this);
        addFolderButton.setOnClickListener(this);
        findViewById(R.id.order).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);

        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();

            final String titleStr = bundle.getString("EXTRA_ID_TITLE");
            extraStr = bundle.getString("EXTRA_ID_STR");
            openMode = bundle.getInt("EXTRA_ID_OPEN", 0);

            Uri uri = intent.getData();
            if (uri != null) {
                currentPath = uri.getPath();
            }

            // Moves the add-folder button off the right edge to sit left of the select button so
            // both fit in the bar. It also sets a filter so only folders can be listed and picked.
            if (openMode == 4) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addFolderButton.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.ex_selected_btn);
                    addFolderButton.setLayoutParams(layoutParams);
                }
                selectButton.setVisibility(View.VISIBLE);
                directoryFilter = new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        return pathname != null && pathname.isDirectory();
                    }
                };
            } else {
                if (selectButton != null && selectButton.getVisibility() != View.GONE) {
                    selectButton.setVisibility(View.GONE);
                }
            }

            titleView.setText(titleStr);
            titleView.setOnClickListener(this);
            updateBreadcrumb(currentPath);
        }

        // Runs after the start path and filter are set above, because loadFileItems reads both.
        entries = this.loadFileItems();

        final FileAdapter m_Adapter = new FileAdapter(this);

        Display disp = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams win_lp = getWindow().getAttributes();
        // Stretches the window to the full display size so the activity does not appear at a
        // smaller dialog size.
        win_lp.height = disp.getHeight();
        win_lp.width = disp.getWidth();
        getWindow().setAttributes(win_lp);

        fileListView = (ListView) findViewById(R.id.fileList);
        fileListView.setAdapter(m_Adapter);
        fileListView.setOnItemClickListener(this);
        if (openMode == 0) {
            fileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view,
                        int position, long id) {
                    // The back entry has no file operations, so the long press is consumed without
                    // showing a menu.
                    if (((Integer) entries.get(position).get("img")) == R.drawable.ex_back) {
                        return true;
                    }
                    final String path = (String) entries.get(position).get("info");
                    final File file = new File(path);
                    // The menu's callbacks either navigate into a folder with the usual reload
                    // order, return a file to the caller, or close the popup once an operation
                    // ends.
                    FileOperateView fileOperateView = new FileOperateView(ExDialogActivity.this,
                            path, new FileOperateView.FileOperateListener() {

                                @Override
                                public void openDirectory(String path) {
                                    currentPath = path;
                                    entries = loadFileItems();
                                    updateBreadcrumb(currentPath);
                                    ((BaseAdapter) fileListView.getAdapter()).notifyDataSetChanged();
                                }

                                @Override
                                public void openFile(String path) {
                                    ExDialogActivity.this.finishWithPath(path);
                                }

                                @Override
                                public void onOperationDone() {
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                }
                            });
                    // Kept in a field so onOperationDone can dismiss this popup from inside the
                    // listener.
                    popupWindow = new PopupWindow(fileOperateView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupWindow.setAnimationStyle(R.style.AnimationPopWin);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenH = dm.heightPixels;
                    int yoff = AppUtils.dpToPx(-20F);

                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // If the row's top is closer to the screen bottom than the menu height (220dp
                    // for folders, 290dp for files), the menu is lifted a further 190dp or 230dp
                    // so it opens above the row. For example, a folder row whose top is 200dp from
                    // the bottom gets an offset of -20dp - 190dp = -210dp.
                    if (location[1] > screenH
                            - AppUtils.dpToPx(file.isDirectory() ? 220F : 290F)) {
                        yoff = AppUtils.dpToPx(-20F)
                                - AppUtils.dpToPx(file.isDirectory() ? 190F : 230F);
                    }
                    popupWindow.showAsDropDown(view, AppUtils.dpToPx(100F), yoff);
                    popupWindow.setFocusable(true);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {

                        }
                    });
                    popupWindow.setOutsideTouchable(true);
                    // Applies the focus and outside-touch settings, which are made after
                    // showAsDropDown, to the popup already on screen.
                    popupWindow.update();

                    return true;
                }
            });
        }
    }

    private View selectButton;
    private View addFolderButton;
    private PopupWindow popupWindow = null;

    /**
     * Rebuilds the breadcrumb bar as one tappable label per path segment. Each label reloads the
     * list at the path it stands for, using the same order as the other navigation paths.
     */
    private void updateBreadcrumb(String path) {
        directoryLayout.removeAllViews();

        // The root path produces only one label, which leads back to the root.
        if ("/".equals(path)) {
            // root directory
            View dirTextView = createDirView(getString(R.string.file_root));
            dirTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentPath = "/";
                    entries = loadFileItems();
                    updateBreadcrumb(currentPath);
                    ((BaseAdapter) fileListView.getAdapter()).notifyDataSetChanged();
                }
            });
            directoryLayout.addView(dirTextView);
        } else {
            // Splitting an absolute path gives an empty first element: /sdcard/Music becomes ["",
            // "sdcard", "Music"]. Index 0 therefore stands for the root and gets the fixed
            // first-folder label.
            final String[] parts = path.split("/");
            for (int i = 0; i < parts.length; i++) {
                View dirTextView = null; // NOPMD
                if (i == 0) {
                    dirTextView = createDirView(getString(R.string.file_first_dir));
                    dirTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            currentPath = "/";
                            entries = loadFileItems();
                            updateBreadcrumb(currentPath);
                            ((BaseAdapter) fileListView.getAdapter()).notifyDataSetChanged();
                        }
                    });
                } else {
                    dirTextView = createDirView(parts[i]);
                    // Copied into a final local so the listener can use it to rebuild this label's
                    // path.
                    final int index = i;
                    dirTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Rejoins segments 1 through index, each with a leading slash. In the
                            // example above, tapping sdcard yields /sdcard and tapping Music
                            // yields /sdcard/Music.
                            StringBuffer pathBuffer = new StringBuffer();
                            // 重构路径
                            for (int inc = 1; inc < index + 1; inc++) {
                                pathBuffer.append("/" + parts[inc]);
                            }
                            currentPath = pathBuffer.toString();
                            entries = loadFileItems();
                            updateBreadcrumb(currentPath);
                            ((BaseAdapter) fileListView.getAdapter()).notifyDataSetChanged();
                        }
                    });
                }
                directoryLayout.addView(dirTextView);
            }
        }
        // Scrolls to the right end after a short delay, which gives the new labels time to be laid
        // out. This keeps the deepest folder visible.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollLayout.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 100);
    }

    /**
     * 
     * <p>
     * 创建路径栏中的目录标签视图
     * </p>
     * 
     * @param dirTitle 目录名
     * @return 目录标签视图
     */
    private View createDirView(String dirTitle) {
        View dirTextView = LayoutInflater.from(this).inflate(R.layout.dir_text_view, null);
        ((TextView) dirTextView.findViewById(R.id.dirTitle)).setText(dirTitle);
        return dirTextView;
    }

    /**
     * Set only in open mode 4. When it is null, every child is listed. It is also passed to
     * FileUtils.countChildren so folder counts match what would be shown.
     */
    private FileFilter directoryFilter;

    /**
     * Builds a new list from currentPath and leaves the entries field untouched, so callers must
     * assign the result themselves. listFiles returns null for a missing or unreadable directory,
     * which yields an empty list.
     */
    final List<Map<String, Object>> loadFileItems() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        File baseFile = new File(currentPath);
        File[] files = null;
        if (directoryFilter != null) {
            files = baseFile.listFiles(directoryFilter);
        } else {
            files = baseFile.listFiles();
        }
        if (files != null) {
            try {
                FileUtils.sortFiles(files, sortOrder, ascending);
            } catch (Exception e) {
                // 排序失败时沿用原始顺序
            }
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", files[i].getName());
                map.put("info", files[i].getPath());
                if (files[i].isDirectory()) {
                    map.put("img", R.drawable.ic_file_type_dir);
                    try {
                        // Stored as a string because FileAdapter parses it back with
                        // Float.parseFloat. A failed count falls back to 0, which hides the count
                        // next to the name.
                        map.put("fileNum", "" + FileUtils.countChildren(files[i], directoryFilter));
                    } catch (Exception e) {
                        Logger.logThrowableWithTag(TAG, e);
                        map.put("fileNum", "0");
                    }
                } else {
                    // Files always get a count of 0, so their row shows only the name.
                    map.put("fileNum", "0");
                    map.put("img", FileUtils.getFileIcon(files[i]));
                }
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Finishes with RESULT_OK and the chosen path as a file URI. EXTRA_ID_STR is sent back
     * unchanged from the launching intent so the caller can match the result to its request.
     */
    private void finishWithPath(String path) { // NO_UCD
        Bundle bundle = new Bundle();
        bundle.putString("results", "Thanks");

        bundle.putString("EXTRA_ID_STR", extraStr);
        Intent intent = new Intent(); // NOPMD
        intent.putExtras(bundle);
        intent.setDataAndType(Uri.fromFile(new File(path)), "vnd.android.cursor.dir/huohou.explorer.file");
        ExDialogActivity.this.setResult(Activity.RESULT_OK, intent);
        ExDialogActivity.this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int iviewId = (Integer) (entries.get(position).get("img"));
            if (iviewId == R.drawable.ic_file_type_dir || iviewId == R.drawable.ex_back) {
                currentPath = (String) entries.get(position).get("info");

                // A missing info value leaves the list and breadcrumb as they were.
                if (currentPath != null) {
                    entries = loadFileItems();
                    updateBreadcrumb(currentPath);
                    ((BaseAdapter) fileListView.getAdapter()).notifyDataSetChanged();
                }
            } else {
                if (openMode == 4) {// 文件夹选择模式
                    // Only records the row; FileAdapter.getView draws it selected on its next
                    // bind.
                    selectedPosition = position;
                } else {
                    String fileName;
                    fileName = (String) entries.get(position).get("info");
                    finishWithPath(fileName);
                }
            }
        } catch (Exception e) {
            // 忽略无效条目
        }
    }

    /**
     * Reads the activity's entries field on every call, so assigning a new list and calling
     * notifyDataSetChanged is enough to refresh. The click handlers index entries directly, which
     * is why getItem returns null and getItemId returns 0.
     */
    public final class FileAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public FileAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return entries.size();
        }

        public Object getItem(int position) {
            return null;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int iviewId = (Integer) (entries.get(position).get("img"));
            // A new row is inflated only when no recycled view is offered; otherwise its cached
            // holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.openlistview, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title); // 标题
                holder.info = (TextView) convertView.findViewById(R.id.info); // 文件信息或目录
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setBackgroundResource(iviewId);
            String titleString = (String) entries.get(position).get("title");
            float fileNum = Float.parseFloat((String) entries.get(position).get("fileNum"));
            try {
                // A count of 0 shows the bare title. Otherwise the formatted count is appended,
                // and the text from the title's end onward is drawn at 70% size in a separate
                // colour. For example, title "Music" with fileNum "12" spans from index 5, which
                // covers the space and the count text.
                if (fileNum == 0) {
                    holder.title.setText(titleString);
                } else {
                    String content = titleString + " "
                            + AppUtils.getFormattedString(ExDialogActivity.this, R.string.file_num,
                                    new Object[] { (int) fileNum });
                    SpannableStringBuilder span = new SpannableStringBuilder(content);
                    span.setSpan(new RelativeSizeSpan(0.7f), titleString.length(), content.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.voice_msg_left_text)),
                            titleString.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.title.setText(span);
                }
            } catch (Exception e) {
                holder.title.setText(titleString);
            }

            // The secondary line appears only on the back entry and shows the current path.
            holder.info.setVisibility(iviewId == R.drawable.ex_back ? View.VISIBLE : View.GONE);

            if (iviewId == R.drawable.ex_back && !TextUtils.isEmpty(currentPath)) {
                holder.info.setText(currentPath);
            }

            // In mode 4 the row at selectedPosition is drawn selected and every other row is
            // unselected. While selectedPosition is -1, the selection state is left alone.
            if (openMode == 4) {
                if (selectedPosition >= 0) {
                    convertView.setSelected(selectedPosition == position);
                }
            }

            return convertView;
        }
    }

    /**
     * Caches one row's child views in the row's tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView info;
    }

    /**
     * Handles the title (close), the sort menu, folder creation, and the select button.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        // Closes without setting a result.
        case R.id.title:
            finish();
            break;
        case R.id.order:
            // Menu order matches sortOrder's indices, so a row's position is the sort value it
            // selects.
            final String[] orders = { getString(R.string.file_order_name),
                    getString(R.string.file_order_size), getString(R.string.file_order_time),
                    getString(R.string.file_order_type), };
            final ListView orderLV = new ListView(this);
            orderLV.setDivider(new ColorDrawable(getResources().getColor(R.color.button_line_a_90)));
            orderLV.setCacheColorHint(0);
            orderLV.setDividerHeight(1);
            orderLV.setBackgroundResource(R.drawable.login_btn);
            orderLV.setAdapter(new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = new TextView(ExDialogActivity.this);
                    view.setPadding(20, 10, 20, 10);
                    view.setGravity(Gravity.CENTER);
                    // Highlights the row for the sort that is currently active.
                    if (position == sortOrder) {
                        view.setBackgroundColor(getResources().getColor(R.color.app_center_title_text));
                    } else {
                        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    view.setTextSize(18);
                    view.setText(orders[position]);
                    return view;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public int getCount() {
                    return orders.length;
                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver observer) {
                    if (observer != null) {
                        super.unregisterDataSetObserver(observer);
                    }
                }
            });
            // The sort menu is a fixed 70dp wide and drops down below the sort button.
            final PopupWindow window = new PopupWindow(orderLV, AppUtils.dpToPx(70f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAnimationStyle(R.style.AnimationPopWin);
            window.showAsDropDown(v, 0, 0);
            window.setFocusable(true);
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            window.setOutsideTouchable(true);
            window.update();

            // The Menu key closes the sort popup while it is showing.
            orderLV.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean flag = false; // NOPMD
                    if (keyCode == KeyEvent.KEYCODE_MENU && window.isShowing()) {
                        window.dismiss();
                        flag = true;
                    }
                    return flag;
                }
            });

            orderLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    window.dismiss();
                    // A different entry switches the sort field and saves it. Choosing the active
                    // entry again flips the direction and saves that instead.
                    if (position != sortOrder) {
                        BrowserSession.getInstance().prefs.edit()
                                .putInt("DIR_ORDER_FLAG", position).commit();
                        sortOrder = position;
                        ((BaseAdapter) orderLV.getAdapter()).notifyDataSetChanged();
                    } else {
                        if (ascending) {
                            ascending = false;
                        } else {
                            ascending = true;
                        }
                        BrowserSession.getInstance().prefs.edit()
                                .putBoolean("DIR_ORDER_ASC_FLAG", ascending).commit();
                    }
                    // Reloads the list on a background task and posts the adapter refresh to the
                    // handler, which was created on the UI thread with the activity.
                    AppUtils.submitTask(new Runnable() {

                        @Override
                        public void run() {
                            entries = loadFileItems();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((BaseAdapter) fileListView.getAdapter())
                                            .notifyDataSetChanged();
                                }
                            });
                        }
                    });

                }
            });
            break;
        case R.id.add_folder:
            // Creates the named folder under currentPath unless something with that name already
            // exists. In that case a toast is shown and nothing changes; otherwise the list is
            // reloaded in place.
            final CreateDirDialog dialog = new CreateDirDialog(ExDialogActivity.this,
                    new CreateDirDialog.OnDirNameListener() {

                        @Override
                        public void onDirNameEntered(String name) {
                            File dirFile = new File(currentPath + File.separator + name);
                            if (dirFile.exists()) {
                                Toast.makeText(ExDialogActivity.this,
                                        getString(R.string.file_dir_exist), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                dirFile.mkdir();
                                currentPath = currentPath;
                                entries = ExDialogActivity.this.loadFileItems();
                                updateBreadcrumb(currentPath);
                                ((BaseAdapter) fileListView.getAdapter()).notifyDataSetChanged();
                            }
                        }
                    });
            dialog.show();
            break;
        case R.id.ex_selected_btn:
            // Returns the folder currently being shown, not a tapped row.
            finishWithPath(currentPath);
            break;
        default:
            break;
        }

    }

    /**
     * -1 means no row has been picked. It is set only by file taps in mode 4.
     */
    private int selectedPosition = -1;
}
