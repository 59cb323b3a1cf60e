/*
 * Shows the details of the plugin held in BrowserSession.currentPlugin: icon, name, size,
 * publisher, description and a row of screenshots. It also offers praise, share and install
 * actions. Praise runs a PraiseTask and records the result in the shared
 * BrowserSession.pluginStates map, which the app centre saves to storage. Install and back both
 * finish the activity with a result code (1 for install, 2 for back) that the calling
 * AppCenterActivity acts on. The install button's label and clickability are refreshed in onResume
 * from the plugin's installed flag and the BrowserSession.plugins map.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.PluginItem;
import com.melrilor.ui.view.AppCenterTitle;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ImageLoader;
import com.huohou.media.DensityUtils;

import java.util.Map;

public class AppDetailActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = AppDetailActivity.class.getSimpleName();

	private TextView appName;
	private TextView appSize;
	private TextView publisher;
	private TextView appDescription;

	private ImageView praiseIcon;
	private TextView praiseCount;

	private TextView shareButton;
	private TextView installButton;

	private ImageLoader imageLoader;

	private PluginItem pluginItem;
	private AppCenterTitle titleBar;
	private RelativeLayout praiseLayout;
	private LinearLayout picsContainer;

	/**
	 * Points at the same map object as BrowserSession.pluginStates, so entries added here are
	 * visible to the app centre and are saved when it is destroyed.
	 */
	private Map<Integer, Integer> praiseCounts = null;

	// image view for the app icon
	private ImageView appIcon;

	/**
	 * Blocks a second PraiseTask from starting while one is still running; onPostExecute clears
	 * it.
	 */
	private boolean isPraising = false;

	private int category = 0;
	private int picWidth;
    private int picHeight;
    
	/**
	 * Sends the praise request in the background with the endpoint chosen by category; a return
	 * value of 1 counts as success.
	 */
	class PraiseTask extends AsyncTask<Integer, Integer, Boolean>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected Boolean doInBackground(Integer... params) {
			return (category == 0 ? AppUtils.getPluginUpdate(pluginItem
					.getId()) : AppUtils.getPluginUpdateResult(pluginItem
					.getId())) == 1;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Only a successful request raises the local count, so a failure shows the old
				// count.
				pluginItem.setUp(pluginItem.getUp() + 1);
				Toast.makeText(
						AppDetailActivity.this,
						getString(R.string.app_detail_praise_success),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AppDetailActivity.this,
						getString(R.string.app_detail_praise_failed),
						Toast.LENGTH_SHORT).show();
			}
			// The entry is written whether the request succeeded or not, so updatePraiseView then
			// disables the praise button in both cases.
			praiseCounts.put(pluginItem.getId(), pluginItem.getUp());
			updatePraiseView();
			isPraising = false;
		}
	}
	/* ----------------------------------------------------------------------
	 * Protected methods
	 * ---------------------------------------------------------------------- */

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		category = intent == null ? 0 : intent.getIntExtra(
				"EXTRA_ID_OPEN", 0);
		imageLoader = ImageLoader.getInstance(HHApp.getAppContext());
		setContentView(R.layout.app_center_app_detail_layout);
		// 初始化view

		pluginItem = BrowserSession.getInstance().currentPlugin;
		// Kept as a reference to the shared map, not a copy.
		praiseCounts = BrowserSession.getInstance().pluginStates;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Splits the screen width in dp, minus 180 dp, between the share and install buttons. For
		// example, a 360 dp wide screen gives (360 - 180) / 2 = 90 dp each.
		int btnWidth = (DensityUtils.pxToDp(AppDetailActivity.this,
				metrics.widthPixels) - 180) / 2;

		appIcon = (ImageView) this.findViewById(R.id.app_icon);
		praiseCount = (TextView) this.findViewById(R.id.praise_number);
		appName = (TextView) this.findViewById(R.id.app_name);
		appSize = (TextView) this.findViewById(R.id.app_size);
		publisher = (TextView) this.findViewById(R.id.app_publisher);
		appDescription = (TextView) this.findViewById(R.id.app_introduce);

		shareButton = (TextView) this.findViewById(R.id.app_share);
		installButton = (TextView) this.findViewById(R.id.app_install);

		praiseIcon = (ImageView) this.findViewById(R.id.praise_icon);
		praiseLayout = (RelativeLayout) this.findViewById(R.id.praise_layout);

		titleBar = (AppCenterTitle) this.findViewById(R.id.app_detail_title);

		LayoutParams lp = new LayoutParams(
				DensityUtils
						.dpIntToPx(AppDetailActivity.this, btnWidth),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		shareButton.setLayoutParams(lp);
		lp = new LayoutParams(
				DensityUtils
						.dpIntToPx(AppDetailActivity.this, btnWidth),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DensityUtils.dpToPx(AppDetailActivity.this,
				20f);
		installButton.setLayoutParams(lp);

		// init title bar
		titleBar.setBackBtnOnClickListener(new OnClickListener() {
			public final void onClick(View v) {
				Intent data = new Intent();
				// Result 2 tells AppCenterActivity to take no plugin action, the same as the back
				// key.
				setResult(2, data);
				finish();
			}
		});
		praiseLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		installButton.setOnClickListener(this);
		// The default icon is set first so something shows until the image loader fills in the
		// real icon.
		appIcon.setImageResource(R.drawable.ps_def);
		imageLoader.displayImage(pluginItem.getIcon(), appIcon);
		appName.setText(pluginItem.getName());
		updatePraiseView();

		// A null or empty size hides the row instead of showing the label with nothing after it;
		// the publisher and description rows below follow the same rule.
		if (pluginItem.getSize() == null
				|| (pluginItem.getSize() != null && "".equals(pluginItem
						.getSize()))) {
			appSize.setVisibility(View.GONE);
		} else {
			appSize.setText(getString(R.string.app_detail_size)
					+ pluginItem.getSize());
		}

		if (pluginItem.getCompany() == null
				|| (pluginItem.getCompany() != null && "".equals(pluginItem
						.getCompany()))) {
			publisher.setVisibility(View.GONE);
		} else {
			publisher
					.setText(pluginItem.getCompany());
		}

		if (pluginItem.getAppdesc() == null
				|| (pluginItem.getAppdesc() != null && "".equals(pluginItem
						.getAppdesc()))) {
			appDescription.setVisibility(View.GONE);
		} else {
			appDescription.setText(pluginItem
				.getAppdesc());
		}
		String pics[] = pluginItem.getImages();
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Two screenshots fit side by side within the screen width minus 30 dp, and height keeps a
        // 195:325 ratio. For example, 1080 pixels at density 3 gives (1080 - 90) / 2 = 495 wide
        // and 495 * 325 / 195 = 825 high.
        picWidth = (dm.widthPixels - DensityUtils.dpToPx(this, 30f))/2;
        picHeight = picWidth * 325 / 195;
        picsContainer = (LinearLayout) findViewById(R.id.display_pics);
        for (int i=0; i<pics.length; i++) {
        	ImageView image = new ImageView(this);
			LayoutParams imparams = new LayoutParams(picWidth, picHeight);
			imparams.setMargins(DensityUtils.dpToPx(this, 10f), 0, 0, 0);
			image.setLayoutParams(imparams);
			image.setScaleType(ScaleType.FIT_XY);
			imageLoader.displayImage(pics[i], image);
			picsContainer.addView(image);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// There are three states. An installed plugin shows "installed". A plugin whose id is
		// already in BrowserSession.plugins shows the download label and cannot be clicked. Any
		// other plugin offers install.
		if (this.pluginItem.isInst()) {
			installButton.setText(getString(R.string.app_detail_btn_installed));
			installButton.setBackgroundColor(getResources().getColor(
					R.color.app_detail_btn_install));
			installButton.setClickable(true);
		} else if (BrowserSession.getInstance().plugins
				.containsKey(this.pluginItem.id)) {
			installButton
					.setText(getString(R.string.app_detail_btn_down));
			installButton.setBackgroundColor(getResources().getColor(
					R.color.result_minor_text));
			installButton.setClickable(false);
		} else {
			installButton.setText(getString(R.string.app_detail_btn_install));
			installButton.setBackgroundColor(getResources().getColor(
					R.color.app_detail_btn_install));
			installButton.setClickable(true);
		}
	}
	
	@Override
	protected final String getPageName() {
		return TAG;
	}

	private void updatePraiseView() {
		// praise
		if (praiseCounts.containsKey(this.pluginItem.getId())) {
			praiseLayout.setClickable(false);
			praiseIcon.setBackgroundResource(R.drawable.ic_app_praised);
			if (praiseCounts.get(this.pluginItem.getId()) > this.pluginItem
					.getUp()) {
				praiseCount
						.setText(String.valueOf(praiseCounts
								.get(this.pluginItem.getId())));
			} else {
				praiseCount.setText("" + this.pluginItem.getUp());
			}
		} else {
			praiseLayout.setClickable(true);
			praiseIcon.setBackgroundResource(R.drawable.ic_app_praise);
			praiseCount.setText("" + this.pluginItem.getUp());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.praise_layout:
			if (isPraising) {
				return;
			}
			isPraising = true;
			new PraiseTask().execute(0);
			break;
		case R.id.app_share:
			AppUtils.shareWebPageWithTitle(this,
					this.pluginItem.getName(),
					this.pluginItem.getUrl(), null);
			break;
		case R.id.app_install:
			Intent data = new Intent();
			// Result 1 makes AppCenterActivity pass BrowserSession.currentPlugin to the current
			// page's handlePluginAction; a non-null Intent is required for that.
			setResult(1, data);
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and returns result 2, so the caller sees the same outcome as
		// the title bar's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			setResult(2, data);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
