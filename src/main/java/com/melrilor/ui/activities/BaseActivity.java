/*
 * Base for the app's screens: onCreate registers the activity with ActivityStack, configures Umeng
 * analytics, and sets up a title-less, portrait window whose soft keyboard starts hidden and
 * resizes the layout. onResume and onPause forward to MobclickAgent and open and close a page
 * session named by the subclass's getPageName, so subclasses that override them must still call
 * super.
 */
package com.melrilor.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.huohou.media.ActivityStack;
import com.melrilor.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @note Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Name reported as the analytics page; it should stay the same between onResume and onPause so
	 * the start and end events match.
	 */
	protected abstract String getPageName();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.init();
        ActivityStack.add(this);
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplicationContext(), "YOUR_UMENG_APP_KEY", AppUtils.getChannel(getApplicationContext()), MobclickAgent.EScenarioType.E_UM_NORMAL));
		MobclickAgent.setDebugMode(false);

		MobclickAgent.enableEncrypt(true);

		// Window features must be requested before content is set, so subclasses call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 主动隐藏软件盘
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getPageName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getPageName());
	}
	@Override
	public void onStop() {
		super.onStop();
	}
}
