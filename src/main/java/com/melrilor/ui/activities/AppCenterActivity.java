/*
 * Hosts a three-page app centre: each page is an AppCenterFragment built for the category read
 * from the launching intent, and the pages are shown in a ViewPager. A tab bar of three labels
 * moves the pager, and page changes recolour the labels and slide an indicator under the chosen
 * one. The praise map in BrowserSession.pluginStates is loaded from storage in onCreate and
 * written back in onDestroy, using a file name chosen by category. When a detail screen returns
 * result 1, the current page handles the plugin held in BrowserSession.currentPlugin.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.ui.view.AppCenterFragment;
import com.melrilor.ui.view.AppCenterTitle;
import com.melrilor.ui.view.RefreshAdapterRunnable;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppCenterActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = AppCenterActivity.class.getSimpleName();

	// page bar
	TextView recommendTab;
	TextView hotTab;
	TextView newTab;
	ImageView tabIndicator;
	TranslateAnimation indicatorAnimation;
	int currentPage = 0;
	int tabWidth = 0;
	int thirdTabOffset = 0;

	/**
	 * Set by onPageScrollStateChanged and read by refreshFragments, so adapters are not refreshed
	 * while a swipe or settle is in progress.
	 */
	public boolean isScrolling = false;

	// viewpager
	private ViewPager viewPager = null;

	/**
	 * Filled once in onCreate with exactly three fragments, one per page index; refreshFragments
	 * and the pager adapter both index into it by position.
	 */
	private List<AppCenterFragment> fragments = new ArrayList<AppCenterFragment>();

	/**
	 * Read from the "EXTRA_ID_OPEN" extra (default 0); 1 switches the title, and the value selects
	 * the praise file and is passed to every fragment.
	 */
	private int category = 0;

	public final void refreshFragments() {
		if (!this.isScrolling) {
			// Walks a fixed three entries, matching the three fragments that onCreate adds;
			// fragments without an adapter are skipped.
			for (int i = 0; i < 3; i++) {
				if (this.fragments.get(i) != null) {
					AppCenterFragment fragment = fragments.get(i);
					if (fragment.adapter != null) {
						// The refresh is posted through the fragment's activity so it runs on the
						// UI thread whatever thread called this method.
						fragment.getActivity().runOnUiThread(
								new RefreshAdapterRunnable(fragment));
					}
				}
			}
		}
	}

	/* ----------------------------------------------------------------------
	 * Protected methods
	 * ---------------------------------------------------------------------- */

	@Override
	protected final String getPageName() {
		return TAG;
	}

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		category = intent != null ? intent.getIntExtra(
				"EXTRA_ID_OPEN", 0) : 0;
		// The guard keeps the list at three fragments if onCreate runs again on this instance.
		if (this.fragments.size() == 0) {
			for (int i = 0; i < 3; i++) {
				fragments.add(AppCenterFragment.newInstance(i, category));
			}
		}
		setContentView(R.layout.app_center_activity_layout);
		AppCenterTitle title = (AppCenterTitle) findViewById(R.id.app_center_title);
		if (category == 1) {
			title.setTitle(R.string.app_center_game_title);
		}

		recommendTab = (TextView) this.findViewById(R.id.bar_recommend);
		hotTab = (TextView) this.findViewById(R.id.bar_hot);
		newTab = (TextView) this.findViewById(R.id.bar_new);
		tabIndicator = (ImageView) this.findViewById(R.id.barLine);
		recommendTab.setTextColor(
				getResources().getColor(R.color.app_center_page_bar_text_1));
		recommendTab.setOnClickListener(this);
		hotTab.setOnClickListener(this);
		newTab.setOnClickListener(this);

		viewPager = (ViewPager) this.findViewById(R.id.mPager);

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int page) {
				switch (page) {
				case 0:
					if (currentPage == 1) {
						indicatorAnimation = new TranslateAnimation(tabWidth, 0,
								0, 0);
						hotTab.setTextColor(
								getResources().getColor(R.color.app_center_page_bar_text_2));
					} else if (currentPage == 2) {
						indicatorAnimation = new TranslateAnimation(thirdTabOffset, 0,
								0, 0);
						newTab.setTextColor(
								getResources().getColor(R.color.app_center_page_bar_text_2));
					}
					recommendTab.setTextColor(getResources()
							.getColor(R.color.app_center_page_bar_text_1));
					break;

				case 1:
					if (currentPage == 0) {
						indicatorAnimation = new TranslateAnimation(0, tabWidth,
								0, 0);
						recommendTab.setTextColor(
								getResources().getColor(R.color.app_center_page_bar_text_2));
					} else if (currentPage == 2) {
						indicatorAnimation = new TranslateAnimation(thirdTabOffset,
								tabWidth, 0, 0);
						newTab.setTextColor(
								getResources().getColor(R.color.app_center_page_bar_text_2));
					}
					hotTab.setTextColor(getResources().getColor(
							R.color.app_center_page_bar_text_1));
					break;

				case 2:
					if (currentPage == 0) {
						indicatorAnimation = new TranslateAnimation(0,
								thirdTabOffset, 0, 0);
						recommendTab.setTextColor(
								getResources().getColor(R.color.app_center_page_bar_text_2));
					} else if (currentPage == 1) {
						indicatorAnimation = new TranslateAnimation(tabWidth,
								thirdTabOffset, 0, 0);
						hotTab.setTextColor(
								getResources().getColor(R.color.app_center_page_bar_text_2));
					}
					newTab.setTextColor(getResources().getColor(
							R.color.app_center_page_bar_text_1));
					break;
				}
				currentPage = page;
				// Fill-after leaves the indicator at its end position once the 300 ms animation
				// finishes; otherwise it would jump back to its layout position.
				indicatorAnimation.setFillAfter(true);
				indicatorAnimation.setDuration(300);
				tabIndicator.startAnimation(indicatorAnimation);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
					isScrolling = false;
				} else {
					isScrolling = true;
				}
			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Each tab takes a third of the screen width, so the offsets stay in step with the tab
		// labels: for example, 1080 pixels gives 360 and 720.
		tabWidth = metrics.widthPixels / 3;
		thirdTabOffset = tabWidth * 2;
		// A limit of 3 keeps all three pages attached, so each fragment's adapter stays available
		// to refreshFragments.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		// restore the saved praise states
		AppUtils.execute(new Runnable() {
			public final void run() {
				try {
					// The saved map replaces the shared pluginStates only when one was loaded. If
					// nothing was saved, the in-memory states stay as they are, and any load error
					// is only logged.
					Map<Integer, Integer> praiseCounts = (Map) FileUtils
							.loadObject(FileUtils.getStorageDir(), category == 0 ? "PARISED"
									: "PARISED_GAME");
					if (praiseCounts != null) {
						BrowserSession.getInstance().pluginStates.clear();
						BrowserSession.getInstance().pluginStates
								.putAll(praiseCounts);

					}
				} catch (Exception e) {
					Logger.logThrowableWithTag(TAG, e);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logWithTag(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
		// The fragment is picked by the page that was showing when the detail screen was opened.
		// Result 1 comes from the detail screen's install button; result 2, from its back paths,
		// is ignored here.
		AppCenterFragment fragment = fragments.get(currentPage);
		Logger.logWithTag(AppCenterFragment.TAG, "resultCode:" + resultCode);
		switch (resultCode) {
		case 1:
			if (data != null) {
				fragment.handlePluginAction(BrowserSession.getInstance().currentPlugin);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_recommend:
			viewPager.setCurrentItem(0);
			break;
		case R.id.bar_hot:
			viewPager.setCurrentItem(1);
			break;
		case R.id.bar_new:
			viewPager.setCurrentItem(2);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (MainActivity.instance != null) {
			MainActivity.instance.scheduleHeaderUpdate();
		}
		// Refreshing on resume lets the lists show changes made while another screen was on top,
		// such as a new praise count.
		refreshFragments();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Saves the same shared map that onCreate loaded, under the matching file name, so
			// each category keeps its own praise states.
			FileUtils.saveObject(BrowserSession.getInstance().pluginStates,
					FileUtils.getStorageDir(), this.category == 0 ? "PARISED"
							: "PARISED_GAME");
		} catch (Exception e) {
			Logger.logThrowableWithTag(TAG, e);
		}
	}
	
	/**
	 * Serves the prebuilt fragments by position instead of creating new ones; the count is fixed
	 * at three to match the fragment list.
	 */
	final class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return AppCenterActivity.this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object ret = super.instantiateItem(container, position);
			return ret;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

}
