/*
 * Signs a user in with a username and password, sends them to the user center or to registration,
 * and copies cloud-saved data onto the device. The password field's Done key and the login button
 * each start a worker thread. That thread calls AppUtils.loginWithPassword, reads the JSON status,
 * and reports failures to the UI-thread handler by message code. On success the thread refreshes
 * MainActivity's user info and posts the navigation with a short delay. It then keeps running to
 * import bookmarks, NineItem records, base config, gestures and Wi-Fi settings, each guarded by
 * preference timestamps and the fetched profile.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huohou.media.SystemUiHelper;
import com.melrilor.HHApp;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.NineDbHelper;
import com.melrilor.model.items.NineItem;
import com.melrilor.model.items.UserInfoItem;
import com.melrilor.providers.BookmarksContentProvider;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the sign-in form; openId, read from the launching intent at the end of onCreate, decides
 * where a successful login leads.
 */
public class LoginActivity extends BaseActivity {
	
	static final String logTag = LoginActivity.class.getSimpleName();
	@Override
	protected final String getPageName() {return logTag;}
	private ImageView spinner = null;//等待加载动画
	/**
	 * Set from the EXTRA_ID_OPEN extra at the end of onCreate; when it equals "2014", the success
	 * path leaves the navigation intent null instead of building the user-center intent.
	 */
	String openId = null;
	EditText userInput;
	EditText passwordInput;
	private TextView errorTips;
	private int shareType;
	private int fragmentId;
	/**
	 * Created during construction on the main thread, so its messages run on the UI thread, and
	 * the worker threads use it to update the screen. Code 100123 shows and restarts the rotating
	 * spinner, and the other cases set the error text. The codes -4, -5 and -6 are the server's
	 * own statuses passed through unchanged.
	 */
	Handler handler = new Handler() {

		public final void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {
			case 100123:
				if(spinner != null)
				{
					spinner.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.loading_rotate);
					spinner.clearAnimation();
					spinner.startAnimation(animation);
				}
				break;
			case 0:
				errorTips.setText(LoginActivity.this.getString(R.string.Commons_Fail)+" (0)");
				break;
			case -1:
				errorTips.setText(LoginActivity.this.getString(R.string.Commons_Fail)+" (-1)");
				break;
			case -4:
				errorTips.setText(R.string.bind_user_error);
				break;
			case -5:
				errorTips.setText(R.string.Commons_PasswordError);
				break;
			case -6:
				errorTips.setText(R.string.bind_user);
				break;
			default:
				break;
			}
			// Any code other than 100123, including ones that fall to default, stops and hides the
			// spinner, so every failure report also ends the loading state.
			if(paramMessage.what != 100123 && spinner != null){
				spinner.clearAnimation();
				spinner.setVisibility(View.GONE);
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// requestWindowFeature must run before setContentView, which is why the smart-bar handling
		// comes first.
		if (SystemUiHelper.hasSmartBar()) {
			requestWindowFeature(1);
			SystemUiHelper.hideNavigationBar(getWindow().getDecorView());
		}
		AppUtils.setTranslucentStatusBar(getWindow());
		setContentView(R.layout.login_activity);
		View localView1 = findViewById(R.id.login_register);
		View localView2 = findViewById(R.id.login_now);
		TextView localTextView = (TextView) findViewById(R.id.login_forgetpassword);
		findViewById(R.id.login_bk);
		findViewById(R.id.login_score);
		View login_back = findViewById(R.id.login_back);
		userInput = (EditText) findViewById(R.id.login_user);
		passwordInput = (EditText) findViewById(R.id.login_password);
		//按键监听
		passwordInput.setOnEditorActionListener(new OnEditorActionListener() {
			
			// Only IME_ACTION_DONE starts a login; returning false leaves the event unconsumed, so
			// the keyboard's default handling still runs.
			public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_DONE)
				{
					// Both fields must be non-empty; otherwise a toast asks for input and no
					// thread is started.
					if(!TextUtils.isEmpty(userInput.getText()) && !TextUtils.isEmpty(passwordInput.getText()))
					{
						// The spinner is shown before the network call, and the field text is
						// copied into final locals here so the worker thread uses fixed values.
						handler.sendEmptyMessage(100123);
						final String username = userInput.getText().toString();
						final String password = passwordInput.getText().toString();
						// Runs the blocking login request and all follow-up syncing off the UI
						// thread; error states reach the screen through handler messages.
						new Thread (new Runnable() {
							public final void run(){
								try {
									String json = AppUtils.loginWithPassword(username, password);
									// The response must parse as a JSON object with an integer
									// status; a missing status or unparseable text throws into the
									// outer catch.
									JSONObject jsonObject = new JSONObject(json);
									int status = jsonObject.getInt("status");
									Logger.logWithTag(logTag, "loginpost:"+json);
									// Defaults used when data or its fields are null: olduid 0
									// takes the user-center path below, and getexp -1 adds no
									// EXTRA_ID_EXP extra.
									int olduid = 0;
									int getexp = -1;
									if(jsonObject.isNull("data") == false){
										JSONObject data = jsonObject.getJSONObject("data");
										if(data.isNull("olduid") == false){
											olduid = data.getInt("olduid");
										}
										if(data.isNull("getexp") == false){
											getexp = data.getInt("getexp");
										}
									}
									// Status 1 with olduid 0 completes the login; status 1 with a
									// non-zero olduid goes to RegisterActivity. Statuses -4 to -6
									// show specific errors, and any other status shows the generic
									// failure (-1).
									if(status == 1)
									{
										if(olduid == 0)
										{
											Logger.logWarning(logTag, "getApiUserInfoItem");
											// The fetched profile's *updated fields decide below
											// which cloud data sets are imported; userinfo may be
											// null, and each section checks it before reading
											// those fields.
											final UserInfoItem userinfo = AppUtils.fetchUserInfo(username, 1);
											//保持刷新用户信息
											MainActivity.instance.setUserInfo(userinfo);
											// 启动后台服务
											MainActivity.instance.startBackgroundService();
											// Navigation is queued with a 100 ms delay before any
											// syncing starts, so the screen changes while this
											// thread continues; the imports below still run after
											// the activity has finished.
											final int exp = getexp;
											handler.postDelayed(new Runnable() { public void run() {
												try {
													Intent intent = null;
													// When openId is "2014" the intent stays null.
													// Otherwise the user center opens, with EXTRA_ID_EXP
													// added only for a positive bonus: getexp 5 adds 5,
													// while -1 or 0 adds nothing.
													if(!TextUtils.isEmpty(openId) && "2014".equals(openId) == true){
														
													}else{
														intent = new Intent(LoginActivity.this, UserCenterActivity.class);
														if(exp>0)intent.putExtra("EXTRA_ID_EXP", exp);
													}
													startActivity(intent);
													finish();
													AppUtils.updateExpForTab(12, -1);
												}catch (Exception e) {Logger.logThrowableWithTag(logTag, e);}
											}}, 100);
											String FavUpdated = null;
											if(userinfo != null)
											{
												FavUpdated = userinfo.favupdated;
											}
											// Bookmarks are imported only when no import is
											// running, the provider is enabled and the profile
											// carries a bookmark update time; unlike the later
											// sections, no local uptime is compared.
											if( (BookmarksContentProvider.importing == false)
												&& (BookmarksContentProvider.enabled) 
												&& (!TextUtils.isEmpty(FavUpdated)))
											{
												JSONObject jsonobject2= AppUtils.getCloudInfo(username);
												if(jsonobject2 != null)
												{	
													// getString throws JSONException if status or data
													// is absent. This section has no local catch, so the
													// outer catch logs it, shows the generic failure and
													// skips every later sync step.
													String favStatus = jsonobject2.getString("status");
												    if("1".equals(favStatus))
												    {
												    	String favData = jsonobject2.getString("data");
										            	if (BrowserProvider.importBookmarks(getContentResolver(), favData) == true)
										            	{
										            		SharedPreferences prefs = BrowserSession.getInstance().prefs;
						            						// Appending "000" before parsing multiplies the
						            						// server value by 1000; for example, "1700" is
						            						// stored as 1700000. Every *_UPTIME key below uses
						            						// the same conversion, and a non-numeric value
						            						// throws NumberFormatException into the outer catch.
						            						prefs.edit().putLong("BOOKMARK_UPTIME", Long.parseLong(userinfo.favupdated+"000")).commit();
										            	}
												    }	
												}
											}
											//更新登入信息同步极速刻坐标
											long nUptime = BrowserSession.getInstance().prefs.getLong("NINENAV_UPTIME", -1);
											// NINENAV_UPTIME defaults to -1, so this sync runs
											// only until one import has stored a positive time.
											String strNavUpdated = null;
											if(userinfo != null)
												strNavUpdated = userinfo.navupdated;
											if((NineDbHelper.syncing == false) && (nUptime <= 0) && (!TextUtils.isEmpty(strNavUpdated))){
												// The shared NineDbHelper.syncing flag is raised
												// before fetching and lowered in finally. Other code
												// that checks it skips while this runs, and the flag
												// is reset even if parsing throws.
												NineDbHelper.syncing = true;
												JSONObject jsNav = AppUtils.getCloudInfoWithType2(username);
												try {
													if(jsNav != null){
														String status3 = jsNav.getString("status");
														if("1".equals(status3) == true){
															String data = jsNav.getString("data");
															Logger.logWithTag(logTag, "getApiCloudNine:"+data);
															if(!TextUtils.isEmpty(data)){
																Gson gson = new Gson();
																// Gson turns the data string into a list of
																// NineItem, and each item is saved through the
																// NineDbHelper singleton. The home navigation is
																// refreshed and the time stored only when at least
																// one item arrived.
																List<NineItem> nineitems = gson.fromJson(data, new TypeToken<List<NineItem>>(){}.getType());
																for (NineItem item : nineitems){
																	NineDbHelper.getInstance(HHApp.getContext()).saveItem(item);
																}
																if((nineitems != null) && (nineitems.size() > 0)){
																	//刷新主页的坐标以及图标等数据
																	MainActivity.refreshUrlNav();
																	//保存最新的更新时间。
																	BrowserSession.getInstance().prefs.edit().putLong("NINENAV_UPTIME", Long.parseLong(userinfo.navupdated+"000")).commit();
																}
															}
														}
													}
												} catch (JSONException e) {
													Logger.logThrowableWithTag(logTag, e);
												}
												finally{
													NineDbHelper.syncing = false;
												}
											}
											//登入之后：检查更新基础设置
											long nBaseUptime = BrowserSession.getInstance().prefs.getLong("CFG_UPTIME", -1);
											String strBaseUpdated = null;
											if(userinfo != null)
												strBaseUpdated = userinfo.cfgupdated;
											
											// Same rule as the nav sync: fetch only while
											// CFG_UPTIME has never been set positive and the
											// profile has cfgupdated. A JSONException here is
											// logged and the following steps still run.
											if((nBaseUptime<= 0) && (!TextUtils.isEmpty(strBaseUpdated)))
											{
												 JSONObject jsObj = AppUtils.getCloudInfoWithType1(username);
												if (jsObj != null)
												{
													try{
														String status3 = jsObj.getString("status");
														if("1".equals(status3) == true){
															String strBaseCfg = jsObj.getString("data");
															Logger.logWithTag(logTag, "getApiCloudCfg:"+strBaseCfg);
															if(TextUtils.isEmpty(strBaseCfg) == false){
																CloudActivity.importCfg(strBaseCfg);
																// refreshCfg runs only after importCfg, so
																// MainActivity reloads what was just imported before
																// the time is saved.
																MainActivity.refreshCfg();
																BrowserSession.getInstance().prefs.edit().putLong("CFG_UPTIME", Long.parseLong(userinfo.cfgupdated+"000")).commit();
															}
														}
													}catch (JSONException e) {
														Logger.logThrowableWithTag(logTag, e);
													}
													
												}
													
											}
											//登入之后:检查手势设置
											long nTime_Gesture = BrowserSession.getInstance().prefs.getLong("GESTURE_UPTIME", -1);
											String strTime_Gesture = null;
											if(userinfo != null)
												strTime_Gesture = userinfo.gesupdated;
											
											// Gesture settings follow the same rule, keyed by
											// GESTURE_UPTIME and gesupdated; unlike the config
											// step, nothing is refreshed after importGesture.
											if((nTime_Gesture <= 0) && (!TextUtils.isEmpty(strTime_Gesture)))
											{
											
												JSONObject jsObj = AppUtils.getCloudInfoWithType3(username);
												if (jsObj != null)
												{
													try{
														String status3 = jsObj.getString("status");
														if("1".equals(status3) == true){
															String strGesture = jsObj.getString("data");
															Logger.logWithTag(logTag, "getApiCloudGesture:"+strGesture);
															if(!TextUtils.isEmpty(strGesture))
															{
																CloudActivity.importGesture(strGesture);
																BrowserSession.getInstance().prefs.edit().putLong("GESTURE_UPTIME", Long.parseLong(userinfo.gesupdated+"000")).commit();
															}
														}
													}catch (JSONException e) {
														Logger.logThrowableWithTag(logTag, e);
													}
													
												}
												
											}
											//登入之后:检查WIFI设置
											long nTime_wifi = BrowserSession.getInstance().prefs.getLong("WIFI_UPTIME", -1);
											String wifiupdated = null;
											if(userinfo != null)
												wifiupdated = userinfo.wifiupdated;
											
											// Wi-Fi settings follow the same rule with WIFI_UPTIME
											// and wifiupdated, imported through
											// CloudActivity.importWifi.
											if((nTime_wifi <= 0) && (!TextUtils.isEmpty(wifiupdated)))
											{
											
												JSONObject jsObj = AppUtils.getCloudInfoWithType4(username);
												if (jsObj != null)
												{
													try{
														String status3 = jsObj.getString("status");
														if("1".equals(status3) == true){
															String strWifi = jsObj.getString("data");
															Logger.logWithTag(logTag, "getApiCloudWifi:"+strWifi);
															if(!TextUtils.isEmpty(strWifi))
															{
																CloudActivity.importWifi(strWifi);
																BrowserSession.getInstance().prefs.edit().putLong("WIFI_UPTIME", Long.parseLong(userinfo.wifiupdated+"000")).commit();
															}
														}
													}catch (JSONException e) {
														Logger.logThrowableWithTag(logTag, e);
													}
													
												}
												
											}
										}
										else
										{
											// A non-zero olduid skips the profile fetch and all
											// syncing; the intent passes olduid on to
											// RegisterActivity.
											Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
											intent.putExtra("olduid", olduid);
											startActivity(intent);
											finish();
										}					
										
									}	
									else if(status >= -6 && status <= -4)
									{
										// Passes -4, -5 or -6 through as the message code, so the
										// handler picks the matching error string.
										handler.sendEmptyMessage(status);
									}
									else
									{
										// Any other status, for example 0 or -2, is reported as
										// the generic failure -1.
										handler.sendEmptyMessage(-1);
									}
								} catch (Exception error) {
									// Any exception thrown in this flow is logged and reported as
									// -1, which sets the failure text and hides the spinner. This
									// includes network errors, bad JSON, NumberFormatException and
									// the bookmark step's JSONException.
									Logger.logThrowableWithTag(logTag, error);
									handler.sendEmptyMessage(-1);
								}	
							}
						}).start();
					}else{
						Toast.makeText(LoginActivity.this,
								R.string.LoginActivity_login_isnull,
								Toast.LENGTH_SHORT).show();
					}
						
				}
				return false;
			}
		});
		
		localTextView.getPaint().setFlags(8);
		((TextView) findViewById(R.id.login_score_text)).setText(getString( R.string.LoginActivity_login_bscore, Integer.valueOf(1000)));
		spinner = (ImageView)findViewById(R.id.login_spinner);
		errorTips = (TextView)findViewById(R.id.login_error_tips);
		// Error text starts empty; after this, only handler messages fill it.
		errorTips.setText(null);
		UserInfoItem userinfo = MainActivity.userInfo;
		// Pre-fills the user field from the cached profile only when its islogin is 0 and it has a
		// mobile number.
		if(userinfo!=null && userinfo.islogin==0 && !TextUtils.isEmpty(userinfo.mobile))
		{
			userInput.setText(userinfo.mobile);
		}
		//关闭软键盘
		userInput.clearFocus();
		passwordInput.clearFocus();
		{
			// The login button runs the same flow as the Done key above: field check, spinner,
			// worker thread, status handling and post-login syncing. A change to one path needs
			// the same change in the other.
			OnClickListener localOnClickListener = new OnClickListener() {
				public final void onClick(View paramView) {
					if(!TextUtils.isEmpty(userInput.getText()) && !TextUtils.isEmpty(passwordInput.getText()))
					{
						handler.sendEmptyMessage(100123);
						final String username = userInput.getText().toString();
						final String password = passwordInput.getText().toString();
						new Thread (new Runnable() {
							public final void run(){
								try {
									String json = AppUtils.loginWithPassword(username, password);
									JSONObject jsonObject = new JSONObject(json);
									int status = jsonObject.getInt("status");
									Logger.logWithTag(logTag, "loginpost:"+json);
									int olduid = 0;
									int getexp = -1;
									if(jsonObject.isNull("data") == false){
										JSONObject data = jsonObject.getJSONObject("data");
										if(data.isNull("olduid") == false){
											olduid = data.getInt("olduid");
										}
										if(data.isNull("getexp") == false){
											getexp = data.getInt("getexp");
										}
									}
									if(status == 1)
									{
										if(olduid == 0)
										{
											Logger.logWarning(logTag, "getApiUserInfoItem");
											final UserInfoItem userinfo = AppUtils.fetchUserInfo(username, 1);
											//保持刷新用户信息
											MainActivity.instance.setUserInfo(userinfo);
											// 启动后台服务
											MainActivity.instance.startBackgroundService();
											final int exp = getexp;
											handler.postDelayed(new Runnable() { public void run() {
												try {
													Intent intent = null;
													if(!TextUtils.isEmpty(openId) && "2014".equals(openId) == true){
														
													}else{
														intent = new Intent(LoginActivity.this, UserCenterActivity.class);
														if(exp>0)intent.putExtra("EXTRA_ID_EXP", exp);
													}
													startActivity(intent);
													finish();
													AppUtils.updateExpForTab(12, -1);
												}catch (Exception e) {Logger.logThrowableWithTag(logTag, e);}
											}}, 100);
											String FavUpdated = null;
											if(userinfo != null)
											{
												FavUpdated = userinfo.favupdated;
											}
											if( (BookmarksContentProvider.importing == false)
												&& (BookmarksContentProvider.enabled) 
												&& (!TextUtils.isEmpty(FavUpdated)))
											{
												JSONObject jsonobject2= AppUtils.getCloudInfo(username);
												if(jsonobject2 != null)
												{	
													String favStatus = jsonobject2.getString("status");
												    if("1".equals(favStatus))
												    {
												    	String favData = jsonobject2.getString("data");
										            	if (BrowserProvider.importBookmarks(getContentResolver(), favData) == true)
										            	{
										            		SharedPreferences prefs = BrowserSession.getInstance().prefs;
						            						prefs.edit().putLong("BOOKMARK_UPTIME", Long.parseLong(userinfo.favupdated+"000")).commit();
										            	}
												    }	
												}
											}
											//更新登入信息同步极速刻坐标
											long nUptime = BrowserSession.getInstance().prefs.getLong("NINENAV_UPTIME", -1);
											String strNavUpdated = null;
											if(userinfo != null)
												strNavUpdated = userinfo.navupdated;
											if((NineDbHelper.syncing == false) && (nUptime <= 0) && (!TextUtils.isEmpty(strNavUpdated))){
												NineDbHelper.syncing = true;
												JSONObject jsNav = AppUtils.getCloudInfoWithType2(username);
												try {
													if(jsNav != null){
														String status3 = jsNav.getString("status");
														if("1".equals(status3) == true){
															String data = jsNav.getString("data");
															Logger.logWithTag(logTag, "getApiCloudNine:"+data);
															if(!TextUtils.isEmpty(data)){
																Gson gson = new Gson();
																List<NineItem> nineitems = gson.fromJson(data, new TypeToken<List<NineItem>>(){}.getType());
																for (NineItem item : nineitems){
																	NineDbHelper.getInstance(HHApp.getContext()).saveItem(item);
																}
																if((nineitems != null) && (nineitems.size() > 0)){
																	//刷新主页的坐标以及图标等数据
																	MainActivity.refreshUrlNav();
																	//保存最新的更新时间。
																	BrowserSession.getInstance().prefs.edit().putLong("NINENAV_UPTIME", Long.parseLong(userinfo.navupdated+"000")).commit();
																}
															}
														}
													}
												} catch (JSONException e) {
													Logger.logThrowableWithTag(logTag, e);
												}
												finally{
													NineDbHelper.syncing = false;
												}
											}
											//登入之后：检查更新基础设置
											long nBaseUptime = BrowserSession.getInstance().prefs.getLong("CFG_UPTIME", -1);
											String strBaseUpdated = null;
											if(userinfo != null)
												strBaseUpdated = userinfo.cfgupdated;
											
											if((nBaseUptime<= 0) && (!TextUtils.isEmpty(strBaseUpdated)))
											{
												 JSONObject jsObj = AppUtils.getCloudInfoWithType1(username);
												if (jsObj != null)
												{
													try{
														String status3 = jsObj.getString("status");
														if("1".equals(status3) == true){
															String strBaseCfg = jsObj.getString("data");
															Logger.logWithTag(logTag, "getApiCloudCfg:"+strBaseCfg);
															if(TextUtils.isEmpty(strBaseCfg) == false){
																CloudActivity.importCfg(strBaseCfg);
																MainActivity.refreshCfg();
																BrowserSession.getInstance().prefs.edit().putLong("CFG_UPTIME", Long.parseLong(userinfo.cfgupdated+"000")).commit();
															}
														}
													}catch (JSONException e) {
														Logger.logThrowableWithTag(logTag, e);
													}
													
												}
													
											}
											//登入之后:检查手势设置
											long nTime_Gesture = BrowserSession.getInstance().prefs.getLong("GESTURE_UPTIME", -1);
											String strTime_Gesture = null;
											if(userinfo != null)
												strTime_Gesture = userinfo.gesupdated;
											
											if((nTime_Gesture <= 0) && (!TextUtils.isEmpty(strTime_Gesture)))
											{
											
												JSONObject jsObj = AppUtils.getCloudInfoWithType3(username);
												if (jsObj != null)
												{
													try{
														String status3 = jsObj.getString("status");
														if("1".equals(status3) == true){
															String strGesture = jsObj.getString("data");
															Logger.logWithTag(logTag, "getApiCloudGesture:"+strGesture);
															if(!TextUtils.isEmpty(strGesture))
															{
																CloudActivity.importGesture(strGesture);
																BrowserSession.getInstance().prefs.edit().putLong("GESTURE_UPTIME", Long.parseLong(userinfo.gesupdated+"000")).commit();
															}
														}
													}catch (JSONException e) {
														Logger.logThrowableWithTag(logTag, e);
													}
													
												}
												
											}
											//登入之后:检查WIFI设置
											long nTime_wifi = BrowserSession.getInstance().prefs.getLong("WIFI_UPTIME", -1);
											String wifiupdated = null;
											if(userinfo != null)
												wifiupdated = userinfo.wifiupdated;
											
											if((nTime_wifi <= 0) && (!TextUtils.isEmpty(wifiupdated)))
											{
											
												JSONObject jsObj = AppUtils.getCloudInfoWithType4(username);
												if (jsObj != null)
												{
													try{
														String status3 = jsObj.getString("status");
														if("1".equals(status3) == true){
															String strWifi = jsObj.getString("data");
															Logger.logWithTag(logTag, "getApiCloudWifi:"+strWifi);
															if(!TextUtils.isEmpty(strWifi))
															{
																CloudActivity.importWifi(strWifi);
																BrowserSession.getInstance().prefs.edit().putLong("WIFI_UPTIME", Long.parseLong(userinfo.wifiupdated+"000")).commit();
															}
														}
													}catch (JSONException e) {
														Logger.logThrowableWithTag(logTag, e);
													}
													
												}
												
											}
										}
										else
										{
											Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
											intent.putExtra("olduid", olduid);
											startActivity(intent);
											finish();
										}					
										
									}	
									else if(status >= -6 && status <= -4)
									{
										handler.sendEmptyMessage(status);
									}
									else
									{
										handler.sendEmptyMessage(-1);
									}
								} catch (Exception error) {
									Logger.logThrowableWithTag(logTag, error);
									handler.sendEmptyMessage(-1);
								}	
							}
						}).start();
					}else{
						Toast.makeText(LoginActivity.this,
								R.string.LoginActivity_login_isnull,
								Toast.LENGTH_SHORT).show();
					}	
				}
			};
			localView2.setOnClickListener(localOnClickListener);
			
		}
		{
			OnClickListener localOnClickListener = new OnClickListener() {
				public final void onClick(View v) {
					// Opens registration without an olduid extra and closes this screen.
					Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
					startActivity(intent);
					finish();
				}
			};
			localView1.setOnClickListener(localOnClickListener);
		}
		{
			OnClickListener localOnClickListener = new OnClickListener() {
				public final void onClick(View v) {
					// Opens MainActivity with EXTRA_ID_COMMAND 2, EXTRA_ID_NEW_TAB set and a fixed
					// page address as extras, then closes this screen.
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.putExtra("EXTRA_ID_COMMAND", 2);
					intent.putExtra("EXTRA_ID_NEW_TAB", true);
					intent.putExtra("EXTRA_ID_URL", "http://m.browser.example/user/back.html");
					startActivity(intent);
					finish();	
				}
			};
			localTextView.setOnClickListener(localOnClickListener);
		}
		{
			OnClickListener localOnClickListener = new OnClickListener() {
				public final void onClick(View v) {
					// The soft keyboard is hidden first, then the screen closes without setting a
					// result.
					AppUtils.hideSoftInput(LoginActivity.this, passwordInput);
					LoginActivity.this.finish();
				}
			};
			login_back.setOnClickListener(localOnClickListener);
		}
		{
			// Launch extras are read after all listeners are set; openId is read by the success
			// path only after a network round trip. The extras are then removed from this intent,
			// so later getIntent() reads do not see them.
			Intent localIntent = getIntent();
			if(localIntent != null){
				openId = localIntent.getStringExtra("EXTRA_ID_OPEN");
				fragmentId = localIntent.getIntExtra("HD_TWC_FRAGMENT_ID", -1);
				shareType = localIntent.getIntExtra("HD_TWC_SHARE_TYPE", -1);
				localIntent.removeExtra("EXTRA_ID_OPEN");
				localIntent.removeExtra("HD_TWC_SHARE_TYPE");
				localIntent.removeExtra("HD_TWC_FRAGMENT_ID");
				localIntent.removeExtra("HD_TWC_GUESS_ITEM");
			}
		}
	}
	
	/**
	 * A newly delivered intent only goes to super; openId and the other extras keep the values
	 * read in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
