/*
 * Shows a titled dialog listing entries for the user to pick one, and reports the tapped position
 * to a DialogInterface.OnClickListener. Labels come either from a String array or from an int
 * array of string resource ids, and useIntValues records which. The constructors store the data,
 * and init records the title, highlighted position, check style and listener. onCreate then sets
 * the layout and title and installs an anonymous BaseAdapter that builds every row from those
 * fields. Tapping a row does not dismiss the dialog; the listener decides that.
 */
package com.melrilor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;

public final class ChoiceListDialog extends Dialog {
    private String title;
    private TextView titleView;
    private ListView listView;

    Context context;

    String[] items = null;
    int[] itemValues = null;

    String[] subtitles = null;

    /**
     * Position drawn as selected. The int-array constructor passes -1, which matches no row, so
     * nothing is highlighted.
     */
    int selectedIndex = 0;

    /**
     * In the default row style, a positive value picks the R.drawable.buttons check mark; zero or
     * a negative value picks choice_list_item_selector.
     */
    int checkStyle = -1;
    // 0: labels come from items, 1: itemValues holds string resource ids
    int useIntValues = 0;

    /**
     * Content layout for onCreate; zero or below makes onCreate fall back to
     * R.layout.choice_list_dialog.
     */
    private int layoutResId = -1;
    /**
     * When positive, rows are inflated from this layout and filled from items and subtitles. Both
     * arrays then need at least getCount() entries, and inflater must be set.
     */
    int itemLayoutResId = -1;

    LayoutInflater inflater = null;

    public ChoiceListDialog(Context context, int[] values, String title,
                            DialogInterface.OnClickListener listener) {
        super(context, R.style.HeadPprtraitDialogTheme);
        itemValues = values;
        useIntValues = 1;

        init(context, title, -1, 1, listener);
    }

    public ChoiceListDialog(Context context, String[] items, String title,
                            int checkPos, int checkStyle, DialogInterface.OnClickListener listener) {
        super(context, R.style.HeadPprtraitDialogTheme);

        this.items = items;
        useIntValues = 0;

        init(context, title, checkPos, checkStyle, listener);
    }

    public ChoiceListDialog(Context context, String[] items, int selectedIndex,
                            DialogInterface.OnClickListener listener) {
        this(context, items, context.getString(R.string.Commons_Pls_choose),
                selectedIndex, -1, listener);
    }

    /**
     * Shared by all constructors. It must run before onCreate, because the adapter reads every
     * field it sets.
     */
    private void init(Context context, String title, int checkPos,
                      int checkStyle, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.title = title;
        selectedIndex = checkPos;
        itemListener = listener;
        this.checkStyle = checkStyle;
        setCanceledOnTouchOutside(true);
    }

    DialogInterface.OnClickListener itemListener;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (layoutResId > 0) {
            setContentView(layoutResId);
        } else {
            setContentView(R.layout.choice_list_dialog);
        }

        // The title is looked up with an id from the support design library's R class, so the
        // content layout must contain a TextView under that id.
        titleView = (TextView) findViewById(android.support.design.R.id.title);
        titleView.setText(title);

        listView = (ListView) findViewById(R.id.choice_list);
        listView.setAdapter(new BaseAdapter() {

            @Override
            public final View getView(int position, View convertView,
                                ViewGroup parent) {
                // A new row view is built on every call and convertView is never reused.
                View convertView2 = null;
                if (itemLayoutResId > 0) {
                    RelativeLayout view = (RelativeLayout) inflater.inflate(
                            itemLayoutResId, null);
                    convertView2 = view;
                    TextView title = (TextView) view.findViewById(R.id.title_tv);
                    TextView subTitle = (TextView) view
                            .findViewById(R.id.title_tv1);

                    title.setText(items[position]);
                    subTitle.setText(subtitles[position]);

                    // Only the selected row gets the gesture_color_paint background; every other
                    // row is white.
                    int color = selectedIndex == position ? R.color.gesture_color_paint : R.color.white;

                    view.setBackgroundColor(context.getResources().getColor(color));
                } else {
                    // Default row: a single-line CheckedTextView, ellipsized at the end, with 17sp
                    // gray text.
                    convertView2 = new CheckedTextView(context);
                    ((CheckedTextView) convertView2)
                            .setCheckMarkDrawable(checkStyle > 0 ? R.drawable.buttons
                                    : R.drawable.choice_list_item_selector);
                    ((CheckedTextView) convertView2)
                            .setGravity(Gravity.CENTER_VERTICAL);
                    ((CheckedTextView) convertView2).setTextSize(17);
                    ((CheckedTextView) convertView2).setSingleLine();
                    ((CheckedTextView) convertView2).setEllipsize(TextUtils.TruncateAt.END);
                    ((CheckedTextView) convertView2)
                            .setTextColor(context.getResources().getColor(
                                    R.color.def_text_gray));

                    // Padding of 15dp left and right and 12dp top and bottom, converted to pixels.
                    int pm = AppUtils.dpToPx(15.0F);
                    int pm1 = AppUtils.dpToPx(12.0F);

                    ((CheckedTextView) convertView2).setPadding(pm, pm1, pm, pm1);

                    // In mode 1 the int goes to setText(int), so each entry must be a valid string
                    // resource id.
                    if (useIntValues == 0) {
                        ((CheckedTextView) convertView2).setText(items[position]);
                    } else {
                        ((CheckedTextView) convertView2).setText(itemValues[position]);
                    }

                    // The current choice is marked through the selected state, not through
                    // setChecked.
                    if (position == selectedIndex) {
                        ((CheckedTextView) convertView2).setSelected(true);
                    } else {
                        ((CheckedTextView) convertView2).setSelected(false);
                    }
                }
                return convertView2;
            }

            @Override
            public final long getItemId(int position) {
                // A row id is its position, and getItem returns null, so callers work from
                // positions.
                return position;
            }

            @Override
            public final Object getItem(int position) {
                return null;
            }

            @Override
            public final int getCount() {
                // The count comes from whichever array the current mode uses; the other array may
                // be null.
                return useIntValues == 0 ? items.length : itemValues.length;
            }

            @Override
            public final void unregisterDataSetObserver(DataSetObserver observer) {
                // A null observer is ignored instead of being passed to the base class.
                if (observer != null) {
                    super.unregisterDataSetObserver(observer);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position,
                                          long id) {
                // Passes the dialog and the tapped position; dismissing is left to the listener.
                itemListener.onClick(ChoiceListDialog.this, position);
            }
        });
    }
}
