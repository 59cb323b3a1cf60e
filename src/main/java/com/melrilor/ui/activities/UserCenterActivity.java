/*
 * Shows the signed-in user's profile screen: nickname, signature, level digits, experience, coins,
 * unread-message badge, avatar, daily sign-in state and latest cloud sync time, all drawn from
 * MainActivity.userInfo by updateUserInfoViews. Background work (user-info fetch, sign-in request,
 * avatar load, profile edits and avatar upload) runs off the main thread and reports back through
 * uiHandler, whose message codes drive toasts, spinners and redraws. scheduleRefresh debounces
 * refreshes by replacing any queued RefreshUserInfoTask; that task fetches user info, stores it
 * and sends message 1 to redraw. Avatar changes go from the picker or camera to cropping, then to
 * upload, then to a refresh, all routed through onActivityResult.
 */
package com.melrilor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.huohou.media.BitmapUtils;
import com.huohou.media.SystemUiHelper;
import com.melrilor.app.BrowserSession;
import com.melrilor.event.EventHandler;
import com.melrilor.model.items.GetExpItem;
import com.melrilor.model.items.UserInfoItem;
import com.melrilor.ui.view.AvatarPickerDialog;
import com.melrilor.ui.view.UserExpDialog;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;
import com.melrilor.util.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我, 即个人中心
 */
public class UserCenterActivity extends BaseActivity implements AvatarPickerDialog.AvatarPickerListener {

	/**
	 * Used as the log tag for every logged exception and returned as the page name.
	 */
	static final String TAG = UserCenterActivity.class.getSimpleName();

	private ImageLoader imageLoader;

	private ImageView headImage = null; 
	private ProgressBar headProgressBar;

	RelativeLayout levelLayout;
	private ImageView levelDigitOne;
	private ImageView levelDigitTen;
	private ImageView levelDigitHundred;
	private TextView signText;

	private View msgNumLayout = null; // 未读消息气泡布局
	private TextView scoreText = null; // 获得的积分
	private ImageView signSpinner = null; // 签到时显示在签到按钮上的加载图标
	private ImageView cloudSpinner = null; // 云同步时显示的加载图标
	
	
	/**
	 * Static, so all instances share it; it is reset to false in onCreate, at the end of each
	 * render and when message 100128 arrives.
	 */
	private static boolean signInRunning = false;

	@Override
	protected final String getPageName() {
		return TAG;
	}
	
	View exitButton;

	/**
	 * Main-thread handler whose every message first hides the avatar progress bar, so any result
	 * posted by background work ends the spinner started by showHeadProgress. Code 1 redraws from
	 * MainActivity.userInfo; -1, 0, -2 and -4 show sign-in failure toasts; 1002 carries a round
	 * avatar Bitmap in obj; 100123/100124 start and stop the sign spinner; 100125/100126 highlight
	 * and reset the score text; 100127/100128 start and stop the spinner passed in obj; 100129 to
	 * 100131 report sync state.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message msg) {

			if (headProgressBar.getVisibility() == View.VISIBLE)
				headProgressBar.setVisibility(View.GONE);

			switch (msg.what) {
				case 1: {
					
					updateUserInfoViews();

					break;
				}
				case -1: {// 签到失败(-1)
					Toast.makeText(UserCenterActivity.this, "签到失败 (-1)",
							Toast.LENGTH_LONG).show();
					break;
				}
				case 0: {// 签到失败
					Toast.makeText(UserCenterActivity.this, "签到失败。",
							Toast.LENGTH_LONG).show();
					break;
				}
				case -2: {// 已签到，请不要重复点击。
					Toast.makeText(UserCenterActivity.this, "已签到，请不要重复点击。",
							Toast.LENGTH_LONG).show();
					break;
				}
				case -4: {
					Toast.makeText(UserCenterActivity.this, "超时",
							Toast.LENGTH_LONG).show();
					break;
				}
				case 1002: {
					if (msg.obj != null) {
						Bitmap headBitmap = (Bitmap) msg.obj;
						BitmapDrawable bDrawable = new BitmapDrawable(
								getResources(), headBitmap);
						AppUtils.setBackgroundCompat(headImage, bDrawable);
					}
					break;
				}
				case 100123: {
					// The animation starts only while the spinner is GONE, so repeated 100123
					// messages don't restart the rotation.
					final View iview = signSpinner;
					if (iview != null && iview.getVisibility() == View.GONE) {
						iview.post(new Runnable() {
							@Override
							public void run() {
								iview.setVisibility(View.VISIBLE);
								final Animation rotatingAnim = AnimationUtils.loadAnimation(UserCenterActivity.this, R.anim.loading_rotate);
								iview.clearAnimation();
								iview.startAnimation(rotatingAnim);
							}
						});
					}
					break;
				}
				case 100124: {
					hideView(signSpinner);
					break;
				}
				case 100125: {
					if (scoreText != null) {
						scoreText.getPaint().setFakeBoldText(true);
						scoreText.setTextColor(UserCenterActivity.this
								.getResources().getColor(R.color.signbg_color));
					}
					break;
				}
				case 100126: {
					if (scoreText != null) {
						scoreText.getPaint().setFakeBoldText(false);
						scoreText.setTextColor(Color.WHITE);
					}
					break;
				}				
				case 100130: {
					setLastUpdateTextRes(R.string.UserCenterActivity_Synchronizing);
					final TextView lastUpdateText = (TextView)findViewById(R.id.user_bm_lastupdate);
					lastUpdateText.setTextColor(UserCenterActivity.this.getResources().getColor(R.color.urltextcolorhint));
					break;
				}
				case 100131: {
					setLastUpdateTextRes(R.string.UserCenterActivity_SyncFail);
					final TextView lastUpdateText = (TextView)findViewById(R.id.user_bm_lastupdate);
					lastUpdateText.setTextColor(UserCenterActivity.this.getResources().getColor(R.color.red_text));
					break;
				}				
				case 100129: {
					Toast.makeText(UserCenterActivity.this, R.string.BookmarkisSynchronizing, Toast.LENGTH_LONG).show();
					break;
				}
				case 100127: {
					// The spinner comes in msg.obj, so the sender chooses which view rotates.
					final View iview = (ImageView)msg.obj;
					if (iview != null && iview.getVisibility() == View.GONE) {
						iview.post(new Runnable() {
							@Override
							public void run() {
								iview.setVisibility(View.VISIBLE);
								final Animation rotatingAnim = AnimationUtils.loadAnimation(UserCenterActivity.this, R.anim.loading_rotate);
								iview.clearAnimation();
								iview.startAnimation(rotatingAnim);
							}
						});
					}
					break;
				}
				case 100128: { 
					ImageView cloudSpinner = (ImageView)msg.obj;
					// Stopping a spinner this way also clears the static sign-in flag.
					signInRunning = false;
					hideView(cloudSpinner);
					break;
				}
				default:
					break;
			}

		}
	};
	
	/**
	 * The change is posted to the view's own queue, and the animation is cleared before hiding so
	 * a rotating spinner stops. A null view or one that is already hidden is left alone.
	 */
	private void hideView(final View view) {
		if (view != null 
				&& view.getVisibility() == View.VISIBLE) {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.clearAnimation();
					view.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title is removed and the navigation bar hidden only when
		// SystemUiHelper.hasSmartBar() is true.
		if (SystemUiHelper.hasSmartBar()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			SystemUiHelper.hideNavigationBar(getWindow().getDecorView());
		}

		setContentView(R.layout.usercenter_activity);
		
		// Both temp paths must be set before any camera or crop result arrives, because startCrop
		// and onActivityResult read them.
		mUCtempPicPathName = FileUtils.getFilePath(UC_PIC_PATH_NAME);
		mUCtempPicPathName2 = FileUtils.getFilePath(UC_PIC_PATH_NAME2);
		
		if (getIntent() != null) {
			final Intent si = getIntent();
			try {
			final int intExtra = si.getIntExtra("EXTRA_ID_EXP", -1);
			// Removing the extra after reading it means a later read of the same intent gets -1,
			// so the experience dialog is shown only once.
			si.removeExtra("EXTRA_ID_EXP");
			
			if (intExtra > 0) {
				uiHandler.postDelayed( new Runnable() {
					public void run() {
						try {
							
							int nexp = 1200;
							int ulevel = 2;
							int currentExp = 0;
							if (MainActivity.userInfo != null) {
								nexp = MainActivity.userInfo.nextexp;
								ulevel = MainActivity.userInfo.ulevel;
								// The dialog starts from the experience before the gain. With exp
								// 150 and a gain of 30 it starts at 120, and a gain larger than
								// exp is clamped to 0. The values 1200, 2 and 0 are used when no
								// user info is loaded.
								currentExp = MainActivity.userInfo.exp - intExtra;
							}
							new UserExpDialog(UserCenterActivity.this, 
									new GetExpItem(currentExp >= 0 ? currentExp : 0, nexp, ulevel, intExtra)).show();
							
						} catch (Exception e) {
							Logger.logThrowableWithTag(TAG, e);
						}
					}
				}, 60);
			
			}
			} catch (Exception e) {
				Logger.logThrowableWithTag(TAG, e);
			}
		}

		levelLayout = (RelativeLayout) findViewById(R.id.level_layout);

		levelDigitOne = (ImageView) findViewById(R.id.user_lv_num_1);
		levelDigitTen = (ImageView) findViewById(R.id.user_lv_num_2);
		levelDigitHundred = (ImageView) findViewById(R.id.user_lv_num_3);
		signText = (TextView) findViewById(R.id.user_signtext);
		// The signature line is shown only for login state 1.
		if (MainActivity.getLoginState() == 1) {
			signText.setVisibility(View.VISIBLE);
		} else {
			signText.setVisibility(View.GONE);
		}

		imageLoader = ImageLoader.getInstance(this);
		signInRunning = false;
		msgNumLayout = findViewById(R.id.url_ps_msg_num_layout);
		headImage = (ImageView) findViewById(R.id.uc_head_img);
		headProgressBar = (ProgressBar) findViewById(R.id.post_head_progress_bar);

		// A tap opens the avatar picker with the current avatar URL, or an empty string when no
		// user info exists. The dialog is kept in avatarDialog so onActivityResult can cancel it.
		headImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String headUrl = MainActivity.userInfo != null ? MainActivity.userInfo.avatar : "";
					avatarDialog = new AvatarPickerDialog(UserCenterActivity.this, headUrl);
					avatarDialog.listener = UserCenterActivity.this;
					avatarDialog.show();
				} catch (Exception e) {
					Logger.logThrowableWithTag(TAG, e);
				}
			}

		});

		scoreText = (TextView) findViewById(R.id.user_Scroenum);
		signSpinner = (ImageView) findViewById(R.id.userceenter_sign_spinner);
		cloudSpinner = (ImageView) findViewById(R.id.userceenter_cloud_spinner);

		// The remaining views are looked up and every click listener is wired on a separate
		// thread. This thread also assigns exitButton, editLayout, editPanel, infoEditText and the
		// edit buttons, which the tap-to-edit handlers in setInfoText rely on.
		new Thread(
		new Runnable() {

			@Override
			public void run() {
			try {
				try {
					
					exitButton = findViewById(R.id.exit_button);
					View loginInfo = findViewById(R.id.usercenter_login_info);
					View cloudBookmark = findViewById(R.id.usercenter_cloud_bookmark);
					View userWealth = findViewById(R.id.user_wealth);
					View logoutButton = findViewById(R.id.usercenter_logout);
					View mallButton = findViewById(R.id.usercenter_mall);
					View signButton = findViewById(R.id.usercenter_sign_btn);
					View depositButton = findViewById(R.id.usercenter_deposit_btn);
					View msgTipsLayout = findViewById(R.id.usercenter_msg_tips);
					final View feedbackInfo = findViewById(R.id.usercenter_feedback_info);
					editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
					editPanel = (LinearLayout) findViewById(R.id.edit_linearlayout);
					// 编辑框
					infoEditText = (EditText) findViewById(R.id.edit_user_info);
					editConfirmButton = (ImageView) findViewById(R.id.edit_user_info_yes);
					editCancelButton = (ImageView) findViewById(R.id.edit_user_info_no);

					// 取消确定按钮
					editCancelButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel empties the input because opening the editor appends to
							// whatever text is there.
							if (editLayout.getVisibility() == View.VISIBLE) {
								infoEditText.setText("");
								editLayout.setVisibility(View.GONE);
							}
							AppUtils.hideSoftInput(UserCenterActivity.this, infoEditText);
						}
					});
					// 编辑布局点击事件
					editLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (editLayout.getVisibility() == View.VISIBLE) {
								infoEditText.setText("");
								editLayout.setVisibility(View.GONE);
							}
						}
					});
					
					
					// Feedback, deposit and mall open a page in MainActivity through the intent's
					// data URI and then finish this screen. Wealth and messages open their own
					// activities and leave this screen in the back stack.
					feedbackInfo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final Intent feedbackIntent = new Intent(UserCenterActivity.this, MainActivity.class);
							feedbackIntent.setData(Uri.parse("http://m.browser.example/feedback/?from=1"));
							startActivity(feedbackIntent);
							finish();
						}
					});
					
					userWealth.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final Intent feedbackIntent = new Intent(UserCenterActivity.this, MyWealthActivity.class);
							startActivity(feedbackIntent);
						}
					});					
					msgTipsLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final Intent msgIntent = new Intent(UserCenterActivity.this, MessageCenterActivity.class);
							startActivity(msgIntent);
						}
					});

					depositButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final Intent depositIntent = new Intent(UserCenterActivity.this, MainActivity.class);
							depositIntent.setData(Uri.parse("http://m.browser.example/mall2/recharge"));
							startActivity(depositIntent);
							finish();
						}
					});
					
					signButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {


							// Sign-in runs as an AppUtils task. It first shows the sign spinner,
							// and both the result callback and the exception path send 100124 to
							// stop it.
							AppUtils.submitTask(new Runnable() {
								@Override
								public void run() {
									uiHandler.sendEmptyMessage(100123);
									try {
										 signResult = -1;
										 EventHandler eventHandler = new EventHandler() {							 
											@Override
											public void handle(Object... args) {
												// args[2] holds the experience gained; null is
												// treated as 0.
												final int expValue = (args[2] != null) ? (Integer) (args[2]) : 0;
												AppUtils.handleExpAnimMessage(args);
												uiHandler.sendEmptyMessage(100124);
												// A positive gain and a result of -6 both store the
												// current time as the last sign time, which
												// updateUserInfoViews compares with the day start to
												// disable the button. Only a positive gain sets
												// signResult to 1, and any other result leaves the
												// stored time unchanged.
												if (expValue > 0) {
													signResult = 1;
													BrowserSession.getInstance().prefs.edit().putLong("EXP_LAST_SIGN_TIME", System.currentTimeMillis()).commit();
												} else if (expValue == -6) {
													BrowserSession.getInstance().prefs.edit().putLong("EXP_LAST_SIGN_TIME", System.currentTimeMillis()).commit();
												}
												
												// A refresh is scheduled whatever the result, so
												// experience and sign state are redrawn from the
												// server.
												scheduleRefresh();
											}
										};
										AppUtils.requestExp(UserCenterActivity.this, uiHandler, 1, eventHandler);

									} catch (Exception e) {										
										Logger.logThrowableWithTag(TAG, e);
										uiHandler.sendEmptyMessage(100124);
									}
									
								}
							});
						}
					});
					
					mallButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final Intent mallIntent = new Intent(UserCenterActivity.this, MainActivity.class);
							mallIntent.setData(Uri.parse("http://m.browser.example/mall2/"));
							startActivity(mallIntent);
							finish();
						}
					});

					logoutButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The queued refresh is cancelled before logging out so it cannot
							// fetch and redraw after this screen finishes.
							if (pendingRunnable != null) {
								uiHandler.removeCallbacks(pendingRunnable);
								pendingRunnable = null;
							}
							
							MainActivity.instance.logout();
							MainActivity.instance.startBackgroundService();
							finish();
						}
					});

					cloudBookmark.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// This flag makes onResume reread the sync times when the user comes
							// back from CloudActivity.
							refreshOnResume = true;
							Intent userIntent = new Intent(UserCenterActivity.this, CloudActivity.class);
							startActivity(userIntent);
						}
					});

					loginInfo.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 进入账号管理

							Intent userIntent = new Intent(UserCenterActivity.this, AccountManagerActivity.class);
							startActivity(userIntent);
						}
					});

					exitButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					
					levelLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
							final Intent mylevelInfoIntent = new Intent(UserCenterActivity.this, MainActivity.class);
							// The level page opens in a new tab of MainActivity, and CLEAR_TOP
							// brings an existing MainActivity forward; unlike the mall and deposit
							// buttons, this screen is not finished.
							mylevelInfoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mylevelInfoIntent.putExtra("EXTRA_ID_COMMAND", 2);
							mylevelInfoIntent.putExtra("EXTRA_ID_NEW_TAB", true);
							mylevelInfoIntent.putExtra("EXTRA_ID_URL", "http://m.browser.example/mylevel/");
							startActivity(mylevelInfoIntent);
							} catch (Exception e) {
								Logger.logThrowableWithTag(TAG, e);
							}
						}
					});
				} catch (Exception e) {
					Logger.logThrowableWithTag(TAG, e);
				}
			
			} catch (Exception e) {
				Logger.logThrowableWithTag(TAG, e);
			}
			}
		}).start();
		
		// When logged in (islogin == 1), the cached info is drawn at once and a server refresh is
		// also queued, so stale data is soon replaced.
		if (MainActivity.userInfo != null && MainActivity.userInfo.islogin == 1) {
			
			updateUserInfoViews();
			scheduleRefresh();
		}
	} 
	
	private void setLastUpdateTextRes(final int resid) {
		((TextView)findViewById(R.id.user_bm_lastupdate)).setText(resid);
	}
	
	/**
	 * An empty value hides the view. The nickname and signature then become tap-to-edit when login
	 * state is 1, and every other id simply gets the text.
	 */
	private void setInfoText(final int viewId, final String value) {
		final TextView loginInfoView = (TextView) findViewById(viewId);
		
		if (TextUtils.isEmpty(value)) {
			loginInfoView.setVisibility(View.GONE);
		} else {
			loginInfoView.setVisibility(View.VISIBLE);
		}
		
		switch (viewId) {
		case R.id.user_nick: 
			loginInfoView.setText(value);
			if (MainActivity.getLoginState() == 1) {
				loginInfoView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opening the editor appends the current value to the input and selects it
						// all, so typing replaces it; cancel, outside taps and profile responses
						// clear the input again.
						final Editable editableText = infoEditText.getText();
						if (editableText != null) {
							editableText.append(value);
						}
						infoEditText.selectAll();
						// The confirm listener is replaced on each open, so it edits whichever
						// field was tapped last. An empty nickname is rejected with a toast and
						// the panel stays open; otherwise UpdateProfileTask receives {nick,
						// signature}, taking the unedited field from MainActivity.userInfo.
						editConfirmButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								final String info = infoEditText.getText()
										.toString();

								if (loginInfoView.getId() == R.id.user_nick) {
									// 昵称不为空判断
									if (TextUtils.isEmpty(info)) {
										Toast.makeText(
												UserCenterActivity.this,
												getString(R.string.usercenter_modify_nick_empty),
												Toast.LENGTH_SHORT).show();
										return;
									}
									new UpdateProfileTask().execute(new String[]{info,
											MainActivity.userInfo.signature});
								} else if (loginInfoView.getId() == R.id.user_signtext) {
									new UpdateProfileTask().execute(new String[]{
											MainActivity.userInfo.nick, info});
								}
								infoEditText.requestFocus();
								AppUtils.hideSoftInput(UserCenterActivity.this, infoEditText);
							}

						});
						// 获取编辑框的坐标
						int[] editInfo = new int[2]; // 编辑框
						int[] ucentInfo = new int[2]; // 个人中心
						// 获得编辑框的位置
						loginInfoView.getLocationInWindow(editInfo);
						// 获得个人中心位置
						exitButton.getLocationInWindow(ucentInfo);
						final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editPanel
								.getLayoutParams();
						if (layoutParams != null) {
							// The edit panel is placed over the tapped label. Its top margin is
							// the label's window y minus the exit button's window y, less 10, and
							// its left margin is the label's x less 10. For a label at (40, 300)
							// and an exit button at y 50, topMargin is 240 and leftMargin is 30.
							layoutParams.topMargin = editInfo[1] - ucentInfo[1]
									- 10;
							layoutParams.leftMargin = editInfo[0] - 10;
							editPanel.setLayoutParams(layoutParams);
							editLayout.setVisibility(View.VISIBLE);
						}
						AppUtils.showSoftInput2(UserCenterActivity.this, infoEditText);
					}
				});
			}
			break;
		case R.id.user_signtext: {
			// The signature line stays visible even for an empty value; updateUserInfoViews passes
			// the placeholder string in that case.
			loginInfoView.setVisibility(View.VISIBLE);
			// When the value is the placeholder, it is drawn in the hint color and the editor
			// opens empty rather than pre-filled with the placeholder.
			final boolean isPlaceholderText = getString(R.string.user_edit_signtext).equals(value);
			loginInfoView.setTextColor(isPlaceholderText ? getResources().getColor(R.color.urltextcolorhint) : Color.WHITE);
			final String appendText = isPlaceholderText ? "" : value;
			final String formatstr = getString(R.string.user_center_user_signtext); 
			
			Spannable msgspan = new SpannableStringBuilder(String.format(formatstr, value)); 
			// The white span covers the first formatstr.length() - 2 characters of the formatted
			// text.
			msgspan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, formatstr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			loginInfoView.setText(msgspan);
			
			if (MainActivity.getLoginState() == 1) {
				loginInfoView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final Editable editableText = infoEditText.getText();
						if (editableText != null) {
							editableText.append(appendText);
						}
						infoEditText.selectAll();
						editConfirmButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								final String info = infoEditText.getText()
										.toString();

								if (loginInfoView.getId() == R.id.user_nick) {
									// 昵称不为空判断
									if (TextUtils.isEmpty(info)) {
										Toast.makeText(
												UserCenterActivity.this,
												getString(R.string.usercenter_modify_nick_empty),
												Toast.LENGTH_SHORT).show();
										return;
									}
									new UpdateProfileTask().execute(new String[]{info,
											MainActivity.userInfo.signature});
								} else if (loginInfoView.getId() == R.id.user_signtext) {
									new UpdateProfileTask().execute(new String[]{
											MainActivity.userInfo.nick, info});
								}
								infoEditText.requestFocus();
								AppUtils.hideSoftInput(UserCenterActivity.this, infoEditText);
							}

						});
						// 获取编辑框的坐标
						int[] editInfo = new int[2]; // 编辑框
						int[] ucentInfo = new int[2]; // 个人中心
						// 获得编辑框的位置
						loginInfoView.getLocationInWindow(editInfo);
						// 获得个人中心位置
						exitButton.getLocationInWindow(ucentInfo);
						final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editPanel
								.getLayoutParams();
						if (layoutParams != null) {
							layoutParams.topMargin = editInfo[1] - ucentInfo[1]
									- 10;
							layoutParams.leftMargin = editInfo[0] - 10;
							editPanel.setLayoutParams(layoutParams);
							editLayout.setVisibility(View.VISIBLE);
						}
						AppUtils.showSoftInput2(UserCenterActivity.this, infoEditText);
					}
				});
			}
			break;
		}
		// Ids such as the sign-button label and the sync-time line only get their text set.
		default: 
			loginInfoView.setText(value);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The sync times are reread only after the cloud bookmark screen was opened, and the flag
		// is then cleared.
		if (refreshOnResume == true) {
			updateSyncTimes();
			refreshOnResume = false;
		}
	}
	
	/**
	 * Holds the single queued refresh, so that scheduleRefresh and logout can cancel it.
	 */
	Runnable pendingRunnable = null;
	
	/**
	 * Debounces refreshes: three calls within 600 ms leave only the last task queued, so only one
	 * fetch runs.
	 */
	final void scheduleRefresh() {
		if (pendingRunnable != null) {
			uiHandler.removeCallbacks(pendingRunnable);
			pendingRunnable = null;
		}
		
		pendingRunnable = new RefreshUserInfoTask();
		uiHandler.postDelayed(pendingRunnable, 600);
	}	

	/**
	 * Maps a digit from 1 to 9 to its drawable; 0 and every other value get the level-0 drawable.
	 */
	private static int levelDrawable(int dlevel) {
		int resId = R.drawable.ic_user_level_0;
		switch (dlevel) {
		case 1:
			resId = R.drawable.ic_user_level_1;
			break;
		case 2:
			resId = R.drawable.ic_user_level_2;
			break;
		case 3:
			resId = R.drawable.ic_user_level_3;
			break;
		case 4:
			resId = R.drawable.ic_user_level_4;
			break;
		case 5:
			resId = R.drawable.ic_user_level_5;
			break;
		case 6:
			resId = R.drawable.ic_user_level_6;
			break;
		case 7:
			resId = R.drawable.ic_user_level_7;
			break;
		case 8:
			resId = R.drawable.ic_user_level_8;
			break;
		case 9:
			resId = R.drawable.ic_user_level_9;
			break;
		}

		return resId;
	}

	// 更新用户信息界面
	private void updateUserInfoViews() {

		// Reads the shared static user info; nothing is drawn while it is null.
		UserInfoItem userInfo = MainActivity.userInfo;
		if (userInfo == null)
			return;

		

		String nick = userInfo.nick;
		// 如果中文昵称为空使用用户名
		if (nick == null || nick.trim().length() <= 0 || "null".equals(nick)) {
			nick = userInfo.username;
		}
		// 如果用户名也为空使用手机号
		if (nick == null || nick.trim().length() <= 0 || "null".equals(nick)) {
			nick = userInfo.mobile;
		}
		// 设置昵称
		setInfoText(R.id.user_nick, nick);

		// 设置用户等级
		final int bitdiv = 10;
		int dlevel = userInfo.ulevel;

		// The level is split into decimal digits. Level 7 shows 7 in levelDigitOne and hides the
		// others. Level 25 shows 2 in levelDigitOne and 5 in levelDigitTen. Level 123 shows 1, 2
		// and 3 in levelDigitOne, levelDigitTen and levelDigitHundred.
		if (dlevel < bitdiv) { // 一位数的等级
			levelDigitOne.setBackgroundResource(levelDrawable(dlevel));
			levelDigitTen.setVisibility(View.GONE);
			levelDigitHundred.setVisibility(View.GONE);
		} else if (dlevel < bitdiv * bitdiv) { // 两位数的等级
			levelDigitTen.setBackgroundResource(levelDrawable(dlevel % bitdiv));
			levelDigitTen.setVisibility(View.VISIBLE);
			levelDigitOne.setBackgroundResource(levelDrawable((dlevel / bitdiv) % bitdiv));
		} else {	// 三位数的等级
			levelDigitHundred.setBackgroundResource(levelDrawable(dlevel % bitdiv));
			levelDigitTen.setBackgroundResource(levelDrawable((dlevel / bitdiv) % bitdiv));
			levelDigitOne.setBackgroundResource(levelDrawable((dlevel / (bitdiv * bitdiv)) % bitdiv));
			levelDigitTen.setVisibility(View.VISIBLE);
			levelDigitHundred.setVisibility(View.VISIBLE);
		}

		// 根据等级更替背景图片
		levelLayout.setBackgroundResource(
			(dlevel == 0) ? R.drawable.ic_user_center_lv_1
				:(dlevel <= 2) ? R.drawable.ic_user_center_lv_2
				:(dlevel <= 5) ? R.drawable.ic_user_center_lv_3
				:(dlevel <= 9) ? R.drawable.ic_user_center_lv_4
				:(dlevel <= 14) ? R.drawable.ic_user_center_lv_5 : R.drawable.ic_user_center_lv_6);
		AppUtils.setFormattedText(scoreText, R.string.UserCenterActivity_ScroeText, 
				new Object[]{Integer.valueOf(userInfo.exp), Integer.valueOf(userInfo.nextexp)});
		
		int nummsg = userInfo.msgcount;
		// The badge visibility is changed only when it differs from the wanted state.
		if (nummsg > 0) {
			if (!AppUtils.isVisible(msgNumLayout))
				msgNumLayout.setVisibility(View.VISIBLE);
		} else if (AppUtils.isVisible(msgNumLayout))
			msgNumLayout.setVisibility(View.GONE);

		// 设置火币
		int gold = userInfo.gold;
		((TextView) findViewById(R.id.user_Coinnum)).setText(String.valueOf(gold));

		// An empty signature is replaced with the placeholder string, which setInfoText recognises
		// and greys out.
		if (!TextUtils.isEmpty(userInfo.signature )) {
			setInfoText(R.id.user_signtext, userInfo.signature);
		} else {
			setInfoText(R.id.user_signtext, getString(R.string.user_edit_signtext));
		}

		// 更新头像
		if (userInfo.avatar == null || "".equals(userInfo.avatar)) {
		} else {
			AppUtils.submitTask(new Runnable() {
				@Override
				public void run() {
					try {
						Bitmap d = imageLoader.loadBitmap(userInfo.avatar, null);
						Bitmap circleDrawable = AppUtils.makeCircleBitmap(d);
						Message cmessage = new Message();
						cmessage.what = 1002;
						cmessage.obj = circleDrawable;
						uiHandler.sendMessage(cmessage);
					} catch (OutOfMemoryError e) {
						Logger.logThrowableWithTag(TAG, e);
						System.gc();
					} catch (Exception e) {
						Logger.logThrowableWithTag(TAG, e);
					}
				}
			});
		}

		updateSyncTimes();
		View signButton = findViewById(R.id.usercenter_sign_btn);
		
		// The user counts as signed today when the stored last sign time is at or after
		// TimeUtils.getDayStart(). A missing value (-1) or 0 counts as not signed. When signed,
		// the button is disabled and shows the signed background and label.
		boolean signValue = false;
		final long lastSignTime = BrowserSession.getInstance().prefs.getLong("EXP_LAST_SIGN_TIME", -1L);
		if (lastSignTime > 0L) {
			signValue = lastSignTime >= TimeUtils.getDayStart();
		}
		signButton.setEnabled(!signValue);
		signButton.setBackgroundResource(signValue ? R.drawable.uc_signed_bg : R.drawable.buttons_sign );
		setInfoText(R.id.usercenter_sign_text, getString(signValue ?  R.string.UserCenterActivity_signedText : R.string.UserCenterActivity_signText));
		// Each render ends by clearing the sign flag and stopping both spinners.
		signInRunning = false;
		hideView(cloudSpinner);
		hideView(signSpinner);
	}
	
	/**
	 * Shows the latest of four stored sync timestamps, with missing keys read as -1. With
	 * CFG_UPTIME 1000, BOOKMARK_UPTIME 5000 and the others missing, 5000 is formatted and shown.
	 * If all four are missing, the no-sync hint is shown instead.
	 */
	private void updateSyncTimes() {
		final SharedPreferences sp = BrowserSession.getInstance().prefs;
		final long cfgTime = sp.getLong("CFG_UPTIME", -1L);		
		final long gesTime = Math.max(sp.getLong("GESTURE_UPTIME", -1L), cfgTime);
		final long navTime = Math.max(sp.getLong("NINENAV_UPTIME", -1L), gesTime);
		final long bmTime = Math.max(sp.getLong("BOOKMARK_UPTIME", -1L), navTime);
		if (bmTime > 0L) {
			setInfoText(R.id.user_bm_lastupdate, getString(R.string.UserCenterActivity_cloud_bookmark_hint, 
					TimeUtils.formatTime(bmTime, "yyyy-MM-dd HH:mm")));
		} else {
			setLastUpdateTextRes(R.string.UserCenterActivity_noSync_hint);
		}
	}


	/**
	 * The Runnable posted by scheduleRefresh. It runs on the main thread only long enough to start
	 * a worker thread, which does the network fetch.
	 */
	private final class RefreshUserInfoTask implements Runnable {
		/**
		 * A syncType of -1, which the constructor sets, skips the timestamp branch.
		 */
		int syncType = -1;
		public RefreshUserInfoTask() {
			syncType = -1;
		}
		
		@Override
		public final void run() {
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
					String homeUrl = MainActivity.getHomeUrl();
					// The fetched info replaces the app-wide user info before the redraw is
					// requested.
					UserInfoItem infoItem = AppUtils.fetchUserInfo(homeUrl, 1);
					MainActivity.instance.setUserInfo(infoItem);
					
					// 判断同步类型标志
					if (syncType >= 0) {
						
						boolean doCommit = false;
						final SharedPreferences.Editor spEditor = BrowserSession.getInstance().prefs.edit();
						// 设置
						if (syncType == 1 && !TextUtils.isEmpty(infoItem.favupdated)) {
							doCommit = true;
							spEditor.putLong("BOOKMARK_UPTIME", Long.parseLong(infoItem.favupdated + "000"));
						} else if (syncType == 1 && !TextUtils.isEmpty(infoItem.cfgupdated)) {
							doCommit = true;
							spEditor.putLong("CFG_UPTIME", Long.parseLong(infoItem.cfgupdated + "000"));
						} else if (syncType == 2 && !TextUtils.isEmpty(infoItem.navupdated)) {
							doCommit = true;
							spEditor.putLong("NINENAV_UPTIME", Long.parseLong(infoItem.navupdated + "000"));
						} else if (syncType == 3 && !TextUtils.isEmpty(infoItem.gesupdated)) {
							doCommit = true;
							spEditor.putLong("GESTURE_UPTIME", Long.parseLong(infoItem.gesupdated + "000"));
						}
						if (doCommit) {
							spEditor.commit();
						}
					}

					// Message 1, sent 50 ms later, redraws on the main thread and hides the avatar
					// progress bar. If an exception occurs earlier, it is only logged and no
					// redraw happens.
					uiHandler.sendEmptyMessageDelayed(1, 50);
					
					} catch (Exception e) {
						Logger.logThrowableWithTag(TAG, e);
					}
				}
			}).start();
		}
	}
	
	
	
	// 更新个人中心的昵称和个性签名
	final class UpdateProfileTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the nickname and params[1] the signature, as built by the confirm
			// handlers.
			return AppUtils.updateNickSignature(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			try {
				final JSONObject jCache = new JSONObject(result);

				// A missing or null "status" is treated as -1. Status 1 queues a refresh, redraws
				// now and plays the experience animation; -5 shows the nickname-exists toast; any
				// other status shows "fail".
				int status = -1;
				if (!jCache.isNull("status")) {
					status = jCache.getInt("status");
				}
				if (status == 1) {																		 						
					scheduleRefresh();
					updateUserInfoViews();
					AppUtils.showExpAnimFor(UserCenterActivity.this, uiHandler, 24);
				} else if (status == -5){
					Toast.makeText(UserCenterActivity.this, getString(R.string.nick_is_exsists), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UserCenterActivity.this, "fail", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				Logger.logThrowableWithTag(TAG, e);
			}
			// The editor is closed and emptied after the response, whether or not the JSON parsed.
			infoEditText.setText("");
			editLayout.setVisibility(View.GONE);
			AppUtils.hideSoftInput(UserCenterActivity.this, infoEditText);
		}
	}

	
    /**
     * Request codes for startActivityForResult. The crop code is used for both the system crop and
     * the built-in crop page, so both results are handled alike.
     */
    private static final int REQUEST_CODE_GET_FROM_PICKER = 1;
    private static final int REQUEST_CODE_GET_FROM_CAMERA = 2;    
    private static final int REQUEST_CODE_GET_FROM_CROP = 3;   

    /**
     * File names that onCreate resolves through FileUtils.getFilePath. The first receives the
     * camera or cropped image; the second holds a rotated copy before cropping.
     */
    private static final String UC_PIC_PATH_NAME = "headprotrait.png";
    private static final String UC_PIC_PATH_NAME2 = "headprotrait_tmp.png";
  
    private String mUCtempPicPathName;
    private String mUCtempPicPathName2;
	AvatarPickerDialog avatarDialog;

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);  
		
		// Any open avatar dialog is cancelled whatever the result; results other than RESULT_OK do
		// nothing more.
		final String pickedPath = AvatarPickerDialog.getPickedPath();
		if (avatarDialog != null) {
			avatarDialog.cancel();
		}
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// For a picked file, a non-zero EXIF rotation causes the image to be decoded, rotated
			// and rewritten in place as a quality-100 JPEG before cropping. Errors during rotation
			// are only printed, and the crop is still started with the unrotated file.
			case REQUEST_CODE_GET_FROM_PICKER: { 
				if (!TextUtils.isEmpty(pickedPath)) {
					scanMediaFile(pickedPath);
					AppUtils.submitTask(new Runnable() {
						@Override
						public void run() {
							try {
								try {
									showHeadProgress();
									
									int rotateVal = BitmapUtils.getExifRotation(pickedPath);	
									if (rotateVal != 0) {
										Bitmap pbmp = loadBitmapFromUri(Uri.fromFile(new File(pickedPath)));
										pbmp = BitmapUtils.rotateBitmap(pbmp, rotateVal);
										pbmp.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(pickedPath));
										
										scanMediaFile(pickedPath);
									}
									
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
									System.gc();
								} catch (Error e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Throwable e) {							
								throw e;
							}
							
							try {
								startCrop(Uri.fromFile(new File(pickedPath)));
								scanMediaFile(mUCtempPicPathName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						
						}
					});
				}
				break;
			}
			// A camera image that saveImageFromIntent wrote to the temp file is uploaded without
			// cropping if the file is non-empty. When that method starts a crop instead, it
			// returns false, and the upload happens on the crop result.
			case REQUEST_CODE_GET_FROM_CAMERA: {
				AppUtils.submitTask(new Runnable() {
					@Override
					public void run() {
						try {
							if (saveImageFromIntent(intent, mUCtempPicPathName)) {
								scanMediaFile(mUCtempPicPathName);
								File rightSizeFile = new File(mUCtempPicPathName);
								if (rightSizeFile.exists() 
										&& rightSizeFile.isFile() 
										&& rightSizeFile.length() > 0) {
									final Map<String, Object> fileMap = new HashMap<String, Object>();
									fileMap.put("filename", rightSizeFile);
									new UploadAvatarTask().execute(fileMap);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}
				});							
				break;
			}
			// The crop output is decoded first, so a missing or undecodable file is never
			// uploaded; it must also be a non-empty file.
			case REQUEST_CODE_GET_FROM_CROP: {
				Logger.logWithTag(TAG, String.format("onResult CROP_PICTURE data!=null %b", 
						(intent != null)));
				AppUtils.submitTask(new Runnable() {
					@Override
					public void run() {
						try {
							Bitmap bitmap = null;
							bitmap = loadBitmapFromUri(Uri.fromFile(new File(mUCtempPicPathName)));	
							if (bitmap != null) {
								File rightSizeFile = new File(mUCtempPicPathName);
								if (rightSizeFile.exists() 
										&& rightSizeFile.isFile() 
										&& rightSizeFile.length() > 0) {
									final Map<String, Object> fileMap = new HashMap<String, Object>();
									fileMap.put("filename", rightSizeFile);
									new UploadAvatarTask().execute(fileMap);
								}
							}
		                }  catch (OutOfMemoryError e) { 
		                	Logger.logThrowableWithTag(TAG, e);
		                    System.gc();
		                } catch (Error e) {
		                	Logger.logThrowableWithTag(TAG, e);
		                } catch (Exception e) {
		                	Logger.logThrowableWithTag(TAG, e);
		                }
					}
				});						
				break;
			} 
			default: 
				break;
			}
		}
	}

	/**
	 * Asks for a square (1:1) crop scaled to 256×256 JPEG, written to mUCtempPicPathName instead
	 * of being returned in the intent. If no app can handle the crop action, CropActivity2 gets
	 * the same input and output paths.
	 */
	public final void startCrop(Uri uri) {
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");

	    intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);

	    // outputX, outputY ：里面的数值决定裁剪后图片的尺寸大小
	    intent.putExtra("outputX", 256);
	    intent.putExtra("outputY", 256);
	    intent.putExtra("scale", true);


	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    intent.putExtra("noFaceDetection", true); // no face detection
  
	    intent.putExtra("return-data", false);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mUCtempPicPathName)));
	    if (AppUtils.isIntentResolvable(this, intent)) {
	    	startActivityForResult(intent, REQUEST_CODE_GET_FROM_CROP);
	    } else {
	    	// 没有可用的系统裁剪时使用内置裁剪页面
	    	Intent neoIntent=new Intent(this, CropActivity2.class);
	    	neoIntent.putExtra("EXTRA_ID_IN_PATH", uri.toString());
	    	neoIntent.putExtra("EXTRA_ID_OUT_PATH", mUCtempPicPathName);
	    	startActivityForResult(neoIntent, REQUEST_CODE_GET_FROM_CROP);
	    }
	}	
	
	/**
	 * onPreExecute shows the avatar progress, and onPostExecute queues a refresh whatever the
	 * server returned. The redraw message then hides the progress. Null or empty params give a
	 * null result.
	 */
	private final class UploadAvatarTask extends AsyncTask<Map<String, Object>, Void, String> {
		@Override
		protected String doInBackground(Map<String, Object>... params) {
			return (params != null && params.length > 0)
					? AppUtils.postFilesForApi(params[0]) : null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			scheduleRefresh();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showHeadProgress();
		}
	}

	
	/**
	 * Decodes the whole image at full size. Returns null when the URI can't be opened or the data
	 * doesn't decode.
	 */
	private Bitmap loadBitmapFromUri(Uri imageUri) {
		Bitmap bitmap = null;
		
		InputStream imageStream = null;
		try {
			imageStream = getContentResolver().openInputStream(
					imageUri);
			bitmap = BitmapFactory.decodeStream(imageStream);
		} catch (FileNotFoundException e) {
			Logger.logThrowableWithTag(TAG, e);
		}
		return bitmap;
	}	
	
	/**
	 * Tries three sources in order: a Bitmap in the "data" extra, then the data URI, then
	 * getParcelableExtra("data"). A URI image is cropped instead of saved, first rotated into the
	 * second temp file when its orientation is non-zero. Returns true only when a bitmap was
	 * written to outFile, so it returns false whenever a crop was started.
	 */
	private boolean saveImageFromIntent(final Intent data, final String outFile) {
		boolean saveResult = false;
		Bitmap bitmap = null;
		try {
			// save the bitmap into persistent storage
			Bundle extras = data.getExtras();
			if (extras != null) {
				bitmap = (Bitmap) extras.get("data");
			}
			Logger.logWithTag(TAG, String.format("saveMediaUriToFile photo==null %b", (bitmap == null)));
			if (bitmap == null) {
				if (data.getData() != null) {
					try {
						try {
							showHeadProgress();
							
							int rotateVal = readImageOrientation(data.getData());						
							if (rotateVal != 0) {
								Bitmap pbmp = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
								if (pbmp != null) {
									pbmp = BitmapUtils.rotateBitmap(pbmp, rotateVal);
									if (pbmp != null) {
										pbmp.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(mUCtempPicPathName2));
										scanMediaFile(mUCtempPicPathName2);
										startCrop(Uri.fromFile(new File(mUCtempPicPathName2)));								
										
										return saveResult;
									}
								}
							}
							
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							System.gc();
						} catch (Error e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Throwable e) {							
						throw e;
					}
					
					startCrop(data.getData());
					return saveResult;
				}
				bitmap = data.getParcelableExtra("data");
			}
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(outFile));
				saveResult = true;
			} else {
				saveResult = false;
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return saveResult;
	}

	/**
	 * Reads the ORIENTATION column for the photo from the content resolver. A null URI, null
	 * cursor, empty cursor or missing column leaves the result at 0, and the cursor is closed in
	 * every case.
	 */
	private int readImageOrientation(final Uri photoUri) {
		int orientation = 0;
		if (photoUri != null) {
			final String[] orientationColumn = {
					MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION 
			};
			
			final Cursor cursor = getContentResolver().query(photoUri, orientationColumn, null, null, null);
			
			if (cursor != null) {
				try {
					int orientationColumnIndex = 
							cursor.getColumnIndexOrThrow(orientationColumn[1]);
					cursor.moveToFirst();
					orientation = cursor.getInt(orientationColumnIndex);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}
		}
		return orientation;
	}

	/**
	 * Sends a media-scan broadcast for the file; empty paths are ignored.
	 */
	private void scanMediaFile(String filePath) {
		if (! TextUtils.isEmpty(filePath)) {
			try {
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(Uri.fromFile(new File(filePath)));
				sendBroadcast(mediaScanIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Posting to the bar lets background threads call this method; the next uiHandler message
	 * hides the bar again.
	 */
	public final void showHeadProgress() {
		if (headProgressBar != null) {
			headProgressBar.post(new Runnable() {
				@Override
				public void run() {
					headProgressBar.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	
	/**
	 * Assigned by the listener thread started in onCreate.
	 */
	RelativeLayout editLayout = null; // 编辑布局 
	LinearLayout editPanel = null;
	EditText infoEditText; // 输入框
	ImageView editConfirmButton, editCancelButton;
	/**
	 * Set by the cloud bookmark click and cleared in onResume.
	 */
	boolean refreshOnResume = false;
	/**
	 * Set to -1 when a sign-in starts and to 1 on a positive experience gain.
	 */
	int signResult = -1;
}
