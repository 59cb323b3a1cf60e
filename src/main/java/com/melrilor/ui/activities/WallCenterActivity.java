/*
 * Shows two wallpaper pages in a ViewPager under a tab bar whose underline slides between the
 * tabs. onCreate reads the wall id and type from the intent, wires the tabs and the pager, places
 * the underline, then starts LoadWallTask. The task fetches both lists off the main thread and
 * builds one page view per list with createPageView. Only then does it set WallPagerAdapter, which
 * serves the views kept in pageViews. Tab clicks move the pager, and onPageSelected recolors the
 * tabs and animates the underline, using currentPage to know where the line starts.
 */
package com.melrilor.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;
import com.melrilor.entity.WallPaperData;
import com.melrilor.ui.view.AppCenterTitle;
import com.melrilor.ui.view.WallGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸添加界面
 */
public class WallCenterActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG=WallCenterActivity.class.getSimpleName();
	
	ImageView indicatorLine;
	TextView recommendTab,babyTab;
	
	/**
	 * Half the screen width; the underline moves by this much between the two tabs.
	 */
	int tabWidth;
	/**
	 * Left gap that centers the one-third-width underline inside a tab.
	 */
	int indicatorOffset;
	TranslateAnimation indicatorAnimation;
	private ProgressBar loadingBar;
	
	private AppCenterTitle titleBar;
	/**
	 * The page shown before the latest selection; onPageSelected reads it to choose where the
	 * slide starts, then overwrites it.
	 */
	int currentPage = 0;
	private List<View> pageViews=null;
	
	private ViewPager pager;
	private TextView emptyMessage;
	private ImageLoader wallManager=null;
	
	/**
	 * Defaults used when the intent carries no extras; both values are passed on to every
	 * WallGridView.
	 */
	private long wallId = -3L;
	private int wallType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setTranslucentStatusBar(getWindow());
		setContentView(R.layout.wallpaper_center_activity_layout);

		pageViews=new ArrayList<View>();
		wallId = getIntent().getLongExtra("EXTRA_ID_WALL_ID",-3L);
		wallType = getIntent().getIntExtra("EXTRA_ID_WALL_TYPE", 0);
		wallManager=ImageLoader.getInstance(this);
		titleBar=(AppCenterTitle) findViewById(R.id.wallpaper_title);
		pager=(ViewPager) findViewById(R.id.wall_center_pager);
		
		indicatorLine=(ImageView) findViewById(R.id.barLine);
		recommendTab=(TextView) findViewById(R.id.bar_wallpaper_recommend);
		babyTab=(TextView) findViewById(R.id.bar_huohou_baby);
		emptyMessage=(TextView) findViewById(R.id.no_paper_msg);
		loadingBar=(ProgressBar) findViewById(R.id.loadMoreProgressBar);
		
		recommendTab.setOnClickListener(this);
		babyTab.setOnClickListener(this);

		titleBar.setTitle(getString(R.string.wallpaper_title));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// A new slide is built only when the page actually changed; otherwise the previous
				// animation object is started again.
				if (arg0 == 0) {
					if (currentPage == 1) {
						indicatorAnimation=new TranslateAnimation(tabWidth+indicatorOffset, indicatorOffset, 0, 0);
						babyTab.setTextColor(getResources().getColor(R.color.app_center_page_bar_text_2));
					}
					recommendTab.setTextColor(getResources().getColor(R.color.app_center_page_bar_text_1));
				}else{
					if (currentPage==0) {
						indicatorAnimation=new TranslateAnimation(indicatorOffset, tabWidth+indicatorOffset, 0, 0);
						recommendTab.setTextColor(getResources().getColor(R.color.app_center_page_bar_text_2));
					}
					babyTab.setTextColor(getResources().getColor(R.color.app_center_page_bar_text_1));
				}
				
				currentPage=arg0;
				// Fill-after keeps the underline at its end position, because the animation does
				// not move the view's layout.
				indicatorAnimation.setFillAfter(true);
				indicatorAnimation.setDuration(300);
				indicatorLine.startAnimation(indicatorAnimation);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		//设置动画
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// With a 1080-pixel screen, tabWidth is 540 and the underline is 360 wide, so the offset
		// is (540-360)/2 = 90. The line sits at 90 on the first tab and at 540+90 = 630 on the
		// second.
		tabWidth=screenW/2;
		int lineW=screenW/3;
		indicatorOffset=(tabWidth-lineW)/2;
		// On start the line slides from 0 to its first-tab position.
		indicatorAnimation=new TranslateAnimation(0, indicatorOffset, 0, 0);
		recommendTab.setTextColor(getResources().getColor(R.color.app_center_page_bar_text_1));
		indicatorAnimation.setFillAfter(true);
		indicatorAnimation.setDuration(300);
		indicatorLine.startAnimation(indicatorAnimation);
		
		// The argument becomes the second value of both fetchWallpapers calls.
		new LoadWallTask().execute(1);
	}

	
	
	
	
	@Override
	protected final String getPageName() {
		return TAG;
	}

	
	/**
	 * Inflates one page and hands its WallGridView the list, its type, the shared loader, this
	 * page's own progress bar, and the wall id and type from the intent. Both pages use the same
	 * emptyMessage view as their empty view.
	 */
	View createPageView(List wallsList,int type){
		View view=LayoutInflater.from(this).inflate(R.layout.wallpaper_center_page_item, null);
		WallGridView grid=(WallGridView) view.findViewById(R.id.wallpaper_grid);
		ProgressBar bar=(ProgressBar) view.findViewById(R.id.laod_wall_progress);
		grid.setData(wallsList, type, wallManager, bar,wallId,wallType);
		grid.setEmptyView(emptyMessage);
		return view;
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bar_wallpaper_recommend:
				pager.setCurrentItem(0);
				break;
			
			case R.id.bar_huohou_baby:
				pager.setCurrentItem(1);
				break;
	
			default:
				break;
		}
	}
	
	//加载壁纸
	final class LoadWallTask extends AsyncTask<Integer, Integer, Object> {
		@Override
		protected Object doInBackground(Integer... params) {
			// Runs off the main thread, and both fetches finish before anything is shown; type 0
			// fills the first page and type 9 the second.
			return new WallPaperData(AppUtils.fetchWallpapers(0,params[0]), AppUtils.fetchWallpapers(9,params[0]));
		}

		// 执行异步任务之后,将返回值设置到UI界面
		@Override
		protected void onPostExecute(Object result) {
			WallPaperData wallPage=(WallPaperData)result;
			super.onPostExecute(wallPage);
			// Page order must match tab order, with index 0 for the first tab and 1 for the
			// second. Any failure is logged and leaves the pager without an adapter, but the
			// loading bar is still hidden.
			try{
				pageViews.add(createPageView(wallPage.recommendWalls,0));
				pageViews.add(createPageView(wallPage.huohouWalls, 9));
				pager.setAdapter(new WallPagerAdapter());
			}catch (Exception e) {
				Logger.logThrowableWithTag(TAG,e);
			}
			
			loadingBar.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingBar.setVisibility(View.VISIBLE);

		}
	}
	
	final class WallPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return pageViews==null?0:pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by the view itself, because instantiateItem returns the same view
			// it adds.
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The views stay in pageViews, so removing one from the container does not lose it,
			// and instantiateItem can add the same view back later.
			container.removeView(pageViews.get(position)); 
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));//添加到ViewPager
			return pageViews.get(position);
		}
		
		
	}

}
