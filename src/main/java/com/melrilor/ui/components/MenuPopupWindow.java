/*
 * Builds a bottom menu as a PopupWindow whose vertical layout stacks a touch-to-dismiss spacer, a
 * one-row tab grid with one column per option, a 1dp divider, a sliding indicator bar and a
 * ViewPager holding one four-column grid page per title list. Tapping a tab selects that pager
 * page; the pager's page-change callback then slides the indicator, marks the tab as selected and
 * records currentPage. computeMenuSize turns the stored ORIENTATION preference and two
 * MainActivity screen sizes into menuWidth and menuHeight, which the spacer height and the
 * indicator geometry depend on, so it has to run before them. dismiss also clears
 * MainActivity.instance.menuShown, and setItemText and setItemValue edit page adapters in place.
 */
package com.melrilor.ui.components;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.adapter.MenuGridAdapter;
import com.melrilor.model.adapter.MenuSelectAdapter;
import com.melrilor.model.adapter.PageAdapter;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuPopupWindow extends PopupWindow {
    private static final String TAG = MenuPopupWindow.class.getSimpleName();

    /**
     * Page the indicator was last moved to; animateIndicator starts its slide from here.
     */
    public int currentPage = 0;
    public int menuWidth = 0;
    private int menuHeight = 0;

    /**
     * Width of one tab, menuWidth divided by the number of options.
     */
    public int itemWidth = 0;

    /**
     * The indicator's x for page p is indicatorStep * p + indicatorOffset.
     */
    public int indicatorOffset = 0;
    public int indicatorStep = 0;

    private LinearLayout rootLayout;

    public MenuSelectAdapter adapter;

    public MenuGridAdapter[] gridAdapters;

    private ArrayList<View> pageViews;
    private PageAdapter pagerAdapter;
    private ViewPager viewPager;
    private Context context;

    public GridView gridView;

    public ImageView indicator;
    public ImageView divider;
    /**
     * Set to 1 on construction and on every dismiss path; nothing here assigns another value.
     */
    public int state;

    public MenuPopupWindow(Context context,
                           List<String> options,
                           List<List<String>> titles,
                           List<List<Integer>> iconResIds,
                           List<List<Boolean>> avaiabled,
                           MainActivity.MenuItemClickListener listener) {
        super(context);

        this.context = context;

        this.state = 1;

        // 1dp
        int dividerHeight = AppUtils.dpToPx(1.0F);

        // 每页135dip
        int itemHeight = AppUtils.dpToPx(135.0F);

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.setPadding(0, 0, 0, 0);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Fills the space above the menu; its height is set later by adjustTransparentHeight.
        View transparentView = new View(context);
        transparentView.setId(R.id.menu_option_transparent_view);
        transparentView.setBackgroundResource(R.drawable.shape_gradient_transparent_bg);
        transparentView.setFocusable(true);
        transparentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // Only ACTION_DOWN dismisses and is consumed; other actions return false and pass
                // on.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    state = 1;
                    dismiss();
                    result = true;
                }
                return result;
            }
        });
        rootLayout.addView(transparentView);

        gridView = new GridView(context);
        adapter = new MenuSelectAdapter(context, options);
        gridView.setAdapter(adapter);

        gridView.setBackgroundColor(0xF9FFFFFF);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // One column per option keeps all tabs on a single row.
        gridView.setNumColumns(options.size());
        gridView.setPadding(0, 0, 0, 0);
        gridView.setSelector(R.drawable.buttons);
        gridView.setFocusable(false);
        // Focusable in touch mode so the key listener can receive key events after a touch.
        gridView.setFocusableInTouchMode(true);
        gridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
                boolean result = false;
                // The action is not checked, so this runs on both key down and up; the second call
                // finds the popup no longer showing and returns false.
                if ((keyCode == 82) && (MenuPopupWindow.this.isShowing())) {
                    MenuPopupWindow.this.state = 1;
                    MenuPopupWindow.this.dismiss();
                    result = true;
                }
                return result;
            }
        });

        // Must exist before the page loop below fills it.
        this.pageViews = new ArrayList();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Moving the pager lets its onPageSelected callback slide the indicator and update
                // currentPage.
                MenuPopupWindow.this.adapter.setSelectedIndex(arg2);
                MenuPopupWindow.this.viewPager.setCurrentItem(arg2);
            }
        });

        // One adapter per title list; iconResIds and avaiabled need at least titles.size() entries
        // or get throws IndexOutOfBoundsException.
        this.gridAdapters = new MenuGridAdapter[titles.size()];

        for (int toprow = 0; toprow < titles.size(); toprow++) {
            this.gridAdapters[toprow] = new MenuGridAdapter(context, titles.get(toprow), iconResIds.get(toprow), avaiabled.get(toprow));
            GridView grid = new GridView(context);
            grid.setNumColumns(4);
            grid.setBackgroundColor(Color.TRANSPARENT);
            grid.setSelector(R.drawable.buttons);
            grid.setAdapter(this.gridAdapters[toprow]);
            // The same listener serves every page, so it must tell pages apart from the grid it is
            // given.
            grid.setOnItemClickListener(listener);
            this.pageViews.add(grid);
        }

        this.pagerAdapter = new PageAdapter(pageViews);
        this.viewPager = new ViewPager(context);
        viewPager.setBackgroundColor(0xF9FFFFFF);
        viewPager.setAdapter(pagerAdapter);
        // Fixed 135dp page height, the same itemHeight used for each page.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        layoutParams.gravity = Gravity.CENTER;
        viewPager.setLayoutParams(layoutParams);

        viewPager.setPadding(0, AppUtils.dpToPx(8.0F), 0, 0);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        divider = new ImageView(context);
        divider.setBackgroundColor(0xC0E8E8E8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        // The negative margin pulls the divider up by its own height so it overlaps the bottom of
        // the tab row.
        params.topMargin = -dividerHeight;
        divider.setLayoutParams(params);
        divider.setFocusable(false);

        indicator = new ImageView(context);
        indicator.setBackgroundColor(0xF07AA114);
        indicator.setScaleType(ImageView.ScaleType.MATRIX);

        // Must run before adjustTransparentHeight and the itemWidth division, which read
        // menuHeight and menuWidth.
        computeMenuSize();

        adjustTransparentHeight();

        int gridCount = options.size();

        // Integer division; zero options throws ArithmeticException. Example: menuWidth 1080 with
        // 4 options gives 270.
        itemWidth = menuWidth / gridCount;

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemWidth, AppUtils.dpToPx(1.0F));
        // Also pulled up by the divider height so the bar sits over the divider line.
        params2.topMargin = -dividerHeight;
        indicator.setLayoutParams(params2);

        divider.setFocusable(false);

        // Because itemWidth is menuWidth / gridCount, this works out to 0 and indicatorStep to
        // itemWidth; with 270 the offset is 0 and the step 270.
        indicatorOffset = (menuWidth / gridCount - itemWidth) / 2;
        indicatorStep = itemWidth + indicatorOffset * 2;

        Matrix indicatorMatrix = new Matrix();
        // Sets the starting x of the bar's image; the slide itself comes from animateIndicator.
        indicatorMatrix.postTranslate(indicatorOffset, 0);
        indicator.setImageMatrix(indicatorMatrix);

        // The add order fixes the vertical stack: spacer, tabs, divider, indicator, pager.
        rootLayout.addView(gridView);

        rootLayout.addView(divider);

        rootLayout.addView(indicator);

        rootLayout.addView(viewPager);

        setContentView(rootLayout);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key events; outside-touchable so touches outside its window
        // reach it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public final void computeMenuSize() {
        // A missing preference reads as 0, which follows the device's current configuration.
        int orientation = BrowserSession.getInstance().prefs.getInt("ORIENTATION", 0);
        int width = 0;
        int height = 0;

        // Each case orders the same two sizes; portrait-like cases take the smaller as width.
        // Example with 1920 and 1080: case 1 gives 1080 x 1920, case 2 gives 1920 x 1080, and
        // unknown values fall to default, the same as case 1.
        switch (orientation) {
            default:
                width = Math.min(MainActivity.lastScrollY2, MainActivity.sScreenWidth);
                height = Math.max(MainActivity.lastScrollY2, MainActivity.sScreenWidth);
                break;

            case 0:
                Configuration configuration = context.getResources().getConfiguration();
                // A null configuration takes the portrait sizing in the else branch.
                if (configuration != null
                        && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    width = Math.min(MainActivity.lastScrollY2, MainActivity.sScreenWidth);
                    width = Math.max(MainActivity.lastScrollY2, MainActivity.sScreenWidth);
                    // The landscape branch ends with the larger size as width and the smaller as
                    // height.
                    height = Math.min(MainActivity.lastScrollY2, MainActivity.sScreenWidth);
                } else {
                    width = Math.min(MainActivity.lastScrollY2, MainActivity.sScreenWidth);
                    height = Math.max(MainActivity.lastScrollY2, MainActivity.sScreenWidth);
                }

                break;

            case 1:
                width = Math.min(MainActivity.lastScrollY2, MainActivity.sScreenWidth);
                height = Math.max(MainActivity.lastScrollY2, MainActivity.sScreenWidth);
                break;

            case 2:
                width = Math.max(MainActivity.lastScrollY2, MainActivity.sScreenWidth);
                height = Math.min(MainActivity.lastScrollY2, MainActivity.sScreenWidth);
                break;
        }

        menuWidth = width;
        menuHeight = height;
    }

    public final void adjustTransparentHeight() {
        if (rootLayout != null) {
            // Finds the spacer by id; before rootLayout exists, or without the spacer, this does
            // nothing.
            View view = rootLayout.findViewById(R.id.menu_option_transparent_view);
            if (view != null) {
                int itemViewHeight = AppUtils.dpToPx(135.0F);
                int actionbarHeight = AppUtils.dpToPx(49.0F);
                // Leaves room for two 135dp rows and a 49dp bar. Example: if 135dp is 405px and
                // 49dp is 147px, a menuHeight of 1920 gives 1920 - 810 - 147 = 963.
                int viewHeight = menuHeight - itemViewHeight * 2 - actionbarHeight;
                // Clamped so a short screen yields an empty spacer instead of a negative height.
                if (viewHeight < 0) {
                    viewHeight = 0;
                }
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Replays the slide to currentPage so the bar sits under the saved tab each time the popup
        // is shown.
        animateIndicator(currentPage);
    }

    public final void animateIndicator(int position) {
        int extraOffset = AppUtils.dpToPx(3.0F);
        // From x = indicatorStep * currentPage + indicatorOffset to the same formula for position,
        // plus extraOffset only when position is 0. Example with step 270 and extraOffset 9: from
        // page 2 to page 0 slides from 540 to 9.
        TranslateAnimation animation = new TranslateAnimation(indicatorStep * currentPage + indicatorOffset, (position > 0 ? 0 : extraOffset) + (indicatorStep * position + indicatorOffset), 0, 0);
        // Keeps the bar drawn at the end x, since the view's own layout position never moves.
        animation.setFillAfter(true);
        animation.setDuration(300);
        // Cancels any running slide so the new one starts from the computed x.
        indicator.clearAnimation();
        indicator.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        // Clears MainActivity.instance.menuShown on every close, including the touch and menu-key
        // paths, which both call dismiss().
        MainActivity.instance.menuShown = false;
        // Resets state here too, so closes that skip the listeners also leave it at 1.
        state = 1;
        super.dismiss();
    }

    /**
     * menuIndex picks the page adapter and itemIndex the title in it; either out of range throws,
     * and notifyDataSetChanged redraws the grid.
     */
    public final void setItemText(int menuIndex, int itemIndex, String text) {
        MenuGridAdapter adapter = gridAdapters[menuIndex];
        adapter.titles.set(itemIndex, text);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the icon resource id at itemIndex in the given page and redraws; the same range
     * rules as setItemText apply.
     */
    public final void setItemValue(int menuIndex, int itemIndex, Integer value) {
        MenuGridAdapter adapter = gridAdapters[menuIndex];
        adapter.iconResIds.set(itemIndex, value);
        adapter.notifyDataSetChanged();
    }

    ///监听
    final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public final void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public final void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Animates before currentPage is updated, because animateIndicator reads currentPage as
         * the start of the slide.
         */
        @Override
        public final void onPageSelected(int arg0) {
            MenuPopupWindow.this.animateIndicator(arg0);
            MenuPopupWindow.this.adapter.setSelectedIndex(arg0);
            MenuPopupWindow.this.currentPage = arg0;
        }
    }
}
