/*
 * Shows a full-screen popup that slides a share panel up from the bottom. It shows or hides each
 * share target row according to what VideoSDK reports, and sends each button tap to the matching
 * share or open action. create inflates the content and builds the window. show2 binds the views
 * once, applies the visibility rules and plays the in-animation. Taps go through one shared
 * listener that reports the click and then shares, copies or opens a URL. Background taps, the
 * back key and the buttons all close the dialog through the overridden dismiss, which animates out
 * before dismissWindow removes the window.
 */
package com.qihoo360.videosdk.share;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.data.SceneReporter;
import com.qihoo360.videosdk.utils.LogUtils;
import com.qihoo360.videosdk.view.navigation.Navigator;

public class ShareDialog extends PopupWindow {

	private Context context;
	private View rootView;
	private View anchorView;
	private View homeLayout;
	private View reportLayout;
	private View browserLayout;
	
	/**
	 * Chooses which id set bindViews uses. When true, views are looked up by the ids ending in 1,
	 * which also include the browser, homepage and report rows. Otherwise the ids ending in 2 are
	 * used, and those extra fields stay null.
	 */
	private boolean onlyShare;
	
	private View timelineLayout;
	private View wechatLayout;
	private View qqLayout;
	private View qzoneLayout;
	private View weiboLayout;
	private View whatsappLayout;
	
	/**
	 * Set by show2 before the dialog appears and read by every share click. It is non-null once
	 * buttons are bound, because show2 returns early on null info before calling bindViews.
	 */
	private ShareInfo shareInfo;
	/**
	 * Becomes true on the first dismiss call, so later calls return at once and the out-animation
	 * runs only once. Nothing in this class sets it back to false.
	 */
	private boolean dismissing;
	/**
	 * Guards bindViews so the lookups and listener wiring happen only on the first show2.
	 */
	private boolean bound = false;
	
	private ImageView timelineButton;
	private ImageView wechatButton;
	private ImageView qqButton;
	private ImageView qzoneButton;
	private ImageView weiboButton;
	private ImageView whatsappButton;
	private ImageView messageButton;
	private ImageView linkButton;
	private ImageView browserButton;
	private ImageView homepageButton;
	private ImageView reportButton;
	private Button cancelButton;
	/**
	 * One listener instance serves every button and tells them apart by view id.
	 */
	private ShareClickListener clickListener = new ShareClickListener();
	
	private static final String TAG = ShareDialog.class.getSimpleName();
	private static final boolean DEBUG = VideoSDK.isDebug();
	
	/**
	 * Used only to post the delayed window removal after the out-animation ends.
	 */
	private Handler handler = new Handler();

	/**
	 * The window fills the screen. setFocusable lets the popup receive key events, so RootLayout
	 * can see the back key. The inflated content sits at the bottom of a dimmed full-screen frame.
	 * A tap on that frame that no child consumes runs dismiss.
	 */
	private ShareDialog(View contentView, Context context, View anchor, boolean _onlyShare) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		this.context = context;
		anchorView = anchor;
		onlyShare = _onlyShare;
		RootLayout root = new RootLayout(context);
		// #4d000000 is black with alpha 0x4d (77 of 255, about 30 %), which dims whatever is
		// behind the popup.
		root.setBackgroundColor(Color.parseColor("#4d000000"));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		root.addView(contentView, params);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(root);
	}
	
	/**
	 * Inflates one of two layouts depending on onlyShare and wraps it in a new dialog. The same
	 * flag is passed on so bindViews looks up the matching id set. Touch and outside-touch are
	 * enabled after construction.
	 */
	public static ShareDialog create(Context context, View anchor, boolean onlyShare)
	{
		View view = null;
		if(!onlyShare){
			view = LayoutInflater.from(context).inflate(R.layout.videosdk_share_dialog_popupwindow_onlyshare, null);
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.videosdk_share_dialog_popupwindow, null);
		}

		ShareDialog dialog = new ShareDialog(view, context, anchor, onlyShare);
		dialog.setTouchable(true);
		dialog.setOutsideTouchable(true);
		return dialog;
	}
	
	/**
	 * Looks up buttons and row containers in the content view and attaches clickListener to every
	 * button it finds. A field may stay null, either because its branch does not look it up or
	 * because findViewById finds no such id. That is why every later use is null-checked.
	 */
	private void bindViews()
	{
		bound = true;
		if(onlyShare){
			timelineButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_timeline1);
			wechatButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_wechat1);
			qqButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_qq1);
			qzoneButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_qzone1);
			weiboButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_weibo1);
			whatsappButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_whatsapp1);
			messageButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_message1);
			linkButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_link1);
			browserButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_browser1);
			homepageButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_homepage1);
			reportButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_report1);
			cancelButton = (Button)getContentView().findViewById(R.id.newssdk_sharedialog_button_cancelshare1);
	
			homeLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_home1);
			reportLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_report1);
			browserLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_browser1);
			timelineLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_timeline1);
			wechatLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_wechat1);
			qqLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_qq1);
			qzoneLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_qzone1);
			weiboLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_weibo1);
			whatsappLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_whatsapp1);
			rootView = getContentView().findViewById(R.id.newssdk_sharedialog_popup_root1);
		}else{
			timelineButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_timeline2);
			wechatButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_wechat2);
			qqButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_qq2);
			qzoneButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_qzone2);
			weiboButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_weibo2);
			whatsappButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_whatsapp2);
			messageButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_message2);
			linkButton = (ImageView)getContentView().findViewById(R.id.newssdk_sharedialog_button_link2);
			cancelButton = (Button)getContentView().findViewById(R.id.newssdk_sharedialog_button_cancelshare2);
			
			timelineLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_timeline2);
			wechatLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_wechat2);
			qqLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_qq2);
			qzoneLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_qzone2);
			weiboLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_weibo2);
			whatsappLayout = getContentView().findViewById(R.id.newssdk_sharedialog_layout_whatsapp2);
			rootView = getContentView().findViewById(R.id.newssdk_sharedialog_popup_root2);
		}
		
		
		if (timelineButton != null) {
			timelineButton.setOnClickListener(clickListener);
		}
		if (wechatButton != null) {
			wechatButton.setOnClickListener(clickListener);
		}
		if (qqButton != null) {
			qqButton.setOnClickListener(clickListener);
		}
		if (qzoneButton != null) {
			qzoneButton.setOnClickListener(clickListener);
		}
		if (weiboButton != null) {
			weiboButton.setOnClickListener(clickListener);
		}
		if (whatsappButton != null) {
			whatsappButton.setOnClickListener(clickListener);
		}
		if (messageButton != null) {
			messageButton.setOnClickListener(clickListener);
		}
		if (linkButton != null) {
			linkButton.setOnClickListener(clickListener);
		}
		if (browserButton != null) {
			browserButton.setOnClickListener(clickListener);
		}
		if (homepageButton != null) {
			homepageButton.setOnClickListener(clickListener);
		}
		if (reportButton != null) {
			reportButton.setOnClickListener(clickListener);
		}
		if (cancelButton != null) {
			cancelButton.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * Removes the window at once and skips the animated dismiss override. It is called from the
	 * task posted after the out-animation ends.
	 */
	public void dismissWindow(){
		super.dismiss();
	}
	/**
	 * Null info is ignored. Without share V2 support the popup is not shown. With V1 support the
	 * item goes straight to ShareUtil.share with an empty target; with neither, only the six share
	 * rows are hidden. With V2, each row's visibility is set from the reported state. The popup is
	 * then shown at the bottom of the anchor's root view with the in-animation.
	 */
	public void show2( ShareInfo info)
	{
		if (info == null) {
			return;
		}
		if (DEBUG) {
			LogUtils.log(TAG, "show:" + info.toJson());
		}
		if (!bound) {
			bindViews();
		}
		// Stored before the branch so the click listener acts on the info passed to the latest
		// show2.
		shareInfo = info;
		if(!VideoSDK.isSupportShareV2()){
			if(VideoSDK.isSupportShareV1()){
				if(DEBUG){
					Toast.makeText(context, "当前客户端不支持定向分享功能", Toast.LENGTH_SHORT).show();
				}
				ShareUtil.share(context, info, "");
			}else{
				if (timelineLayout != null) {
					timelineLayout.setVisibility(View.GONE);
				}
				if (wechatLayout != null) {
					wechatLayout.setVisibility(View.GONE);
				}
				if (qqLayout != null) {
					qqLayout.setVisibility(View.GONE);
				}
				if (qzoneLayout != null) {
					qzoneLayout.setVisibility(View.GONE);
				}
				if (weiboLayout != null) {
					weiboLayout.setVisibility(View.GONE);
				}
				if (whatsappLayout != null) {
					whatsappLayout.setVisibility(View.GONE);
				}
			}
			
		}else{
			// Each share target has its own bit in the supported share type
			int shareType = VideoSDK.getSupportShareType();
			
			if(DEBUG){
				LogUtils.log(TAG, "shareType: %X", shareType);
			}
			// Example: shareType 0x110 has bits 0x10 and 0x100 set. So wechatLayout and qqLayout
			// become VISIBLE, while timelineLayout, qzoneLayout, weiboLayout and whatsappLayout
			// become GONE.
			if(timelineLayout != null){
				if((shareType & 0x1)>0){
					timelineLayout.setVisibility(View.VISIBLE);
				}else{
					timelineLayout.setVisibility(View.GONE);
				}
			}
			if(wechatLayout != null){
				if((shareType & 0x10)>0){
					wechatLayout.setVisibility(View.VISIBLE);
				}else{
					wechatLayout.setVisibility(View.GONE);
				}
			}
			if(qqLayout != null){
				if((shareType & 0x100)>0){
					qqLayout.setVisibility(View.VISIBLE);
				}else{
					qqLayout.setVisibility(View.GONE);
				}
			}
			if(qzoneLayout != null){
				if((shareType & 0x1000)>0){
					qzoneLayout.setVisibility(View.VISIBLE);
				}else{
					qzoneLayout.setVisibility(View.GONE);
				}
			}
			if(weiboLayout != null){
				if((shareType & 0x10000)>0){
					weiboLayout.setVisibility(View.VISIBLE);
				}else{
					weiboLayout.setVisibility(View.GONE);
				}
			}
			if(whatsappLayout != null){
				if((shareType & 0x100000)>0){
					whatsappLayout.setVisibility(View.VISIBLE);
				}else{
					whatsappLayout.setVisibility(View.GONE);
				}
			}
			// The home row needs from, iconUrl and homeUrl all non-empty. When the row is shown,
			// the source icon is loaded into homepageButton.
			if(homeLayout != null){
				if (info.hasRequiredFields()) {
					homeLayout.setVisibility(View.VISIBLE);
					loadIcon(info.iconUrl);
				} else if (homeLayout != null) {
					homeLayout.setVisibility(View.GONE);
				}
			}
			if (browserLayout != null) {
				// The browser row is hidden only when the sign equals the literal "llq". Any other
				// sign shows it.
				if(VideoSDK.getSign().equals("llq")){
					browserLayout.setVisibility(View.GONE);
				}else{
					browserLayout.setVisibility(View.VISIBLE);
				}
				
			}
			// The report row appears only when info carries a non-empty claimUrl.
			if (reportLayout != null) {
				if (info.hasClaimUrl()) {
					reportLayout.setVisibility(View.VISIBLE);
				} else if (reportLayout != null) {
					reportLayout.setVisibility(View.GONE);
				}
				
			}
			// Shown against the anchor's root view, so the full-screen window covers the whole
			// window and not just the anchor. rootView must be found by bindViews here, because
			// the in-animation runs on it.
			showAtLocation(anchorView.getRootView(), Gravity.BOTTOM, 0, 0);
	        Animation in = AnimationUtils.loadAnimation(context, R.anim.videosdk_share_dialog_in);
	        rootView.startAnimation(in);
		}
	}
	/**
	 * Does nothing when iconUrl is null or no homepage button was bound. It builds an options
	 * object, passes the URL, the button and the options to d_2, and then makes the button
	 * visible. Any Throwable is caught and dropped, so on failure the button keeps its previous
	 * state.
	 */
	public void loadIcon(String iconUrl) {
		if (iconUrl != null && homepageButton != null) {
			try {
				c_2 options = new c_2.a()
						.a(new com.a.a.b.c.c())
						.b();
				d_2.a().a(
						iconUrl,
						homepageButton, options);
				homepageButton.setVisibility(View.VISIBLE);
			} catch (Throwable e) {
			}
		}
	}
	
	/**
	 * Each share branch first reports the click through SceneReporter, only when shareInfo.source
	 * is set, with an ext tag for the target. Then it runs the share. For the six app targets, a
	 * false result from ShareHelper returns early and the dialog stays open. SMS, copy link,
	 * browser, homepage and report always fall through to dismiss.
	 */
	private class ShareClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Each share id check accepts both the 1 and the 2 id, so one listener serves both
			// layouts.
			if (view.getId() == R.id.newssdk_sharedialog_button_timeline1 
					|| view.getId() == R.id.newssdk_sharedialog_button_timeline2) {
				if (shareInfo.source != null) {
		        	SceneReporter.reportClickWithExtras(context,
		        			shareInfo.source.scene,
							shareInfo.source.subscene,
							shareInfo.source.referScene,
							shareInfo.source.referSubscene,
							shareInfo.source.stype,
							"share",
							shareInfo.channel,
							shareInfo.source.extra, "&ext=weixintimeline");
		        }
				if (!ShareHelper.shareToWechatMoments(context, shareInfo)) {
					return;
				}
			} else if (view.getId() == R.id.newssdk_sharedialog_button_wechat1
					|| view.getId() == R.id.newssdk_sharedialog_button_wechat2) {
				if (shareInfo.source != null) {
					SceneReporter.reportClickWithExtras(context,
							shareInfo.source.scene,
							shareInfo.source.subscene,
							shareInfo.source.referScene,
							shareInfo.source.referSubscene,
							shareInfo.source.stype,
							"share",
							shareInfo.channel,
							shareInfo.source.extra, "&ext=weixinfriends");
		        }
				if (!ShareHelper.shareToWechatFriend(context, shareInfo)) {
					return;
				}
			} else if (view.getId() == R.id.newssdk_sharedialog_button_qq1
					|| view.getId() == R.id.newssdk_sharedialog_button_qq2) {
				if (shareInfo.source != null) {
					SceneReporter.reportClickWithExtras(context,
							shareInfo.source.scene,
							shareInfo.source.subscene,
							shareInfo.source.referScene,
							shareInfo.source.referSubscene,
							shareInfo.source.stype,
							"share",
							shareInfo.channel,
							shareInfo.source.extra, "&ext=qq");
		        }
				if (!ShareHelper.shareToQq(context, shareInfo)) {
					return;
				}
			} else if (view.getId() == R.id.newssdk_sharedialog_button_qzone1
					|| view.getId() == R.id.newssdk_sharedialog_button_qzone2) {
				if (shareInfo.source != null) {
					SceneReporter.reportClickWithExtras(context,
							shareInfo.source.scene,
							shareInfo.source.subscene,
							shareInfo.source.referScene,
							shareInfo.source.referSubscene,
							shareInfo.source.stype,
							"share",
							shareInfo.channel,
							shareInfo.source.extra, "&ext=qzone");
		        }
				if (!ShareHelper.shareToQzone(context, shareInfo)) {
					return;
				}
			} else if (view.getId() == R.id.newssdk_sharedialog_button_weibo1
					|| view.getId() == R.id.newssdk_sharedialog_button_weibo2) {
				if (shareInfo.source != null) {
					SceneReporter.reportClickWithExtras(context,
							shareInfo.source.scene,
							shareInfo.source.subscene,
							shareInfo.source.referScene,
							shareInfo.source.referSubscene,
							shareInfo.source.stype,
							"share",
							shareInfo.channel,
							shareInfo.source.extra, "&ext=wei_bo");
		        }
				if (!ShareHelper.shareToWeibo(context, shareInfo)) {
					return;
				}
			} else if (view.getId() == R.id.newssdk_sharedialog_button_whatsapp1
					|| view.getId() == R.id.newssdk_sharedialog_button_whatsapp2) {
				// WhatsApp clicks are reported with the ext tag other, not a WhatsApp-specific
				// tag.
				if (shareInfo.source != null) {
					SceneReporter.reportClickWithExtras(context,
							shareInfo.source.scene,
							shareInfo.source.subscene,
							shareInfo.source.referScene,
							shareInfo.source.referSubscene,
							shareInfo.source.stype,
							"share",
							shareInfo.channel,
							shareInfo.source.extra, "&ext=other");
		        }
				if (!ShareHelper.shareToWhatsapp(context, shareInfo)) {
					return;
				}
			} else if (view.getId() == R.id.newssdk_sharedialog_button_message1
					|| view.getId() == R.id.newssdk_sharedialog_button_message2) {
				if (shareInfo.source != null) {
					SceneReporter.reportClickWithExtras(context,
							shareInfo.source.scene,
							shareInfo.source.subscene,
							shareInfo.source.referScene,
							shareInfo.source.referSubscene,
							shareInfo.source.stype,
							"share",
							shareInfo.channel,
							shareInfo.source.extra, "&ext=message");
		        }
				ShareHelper.shareToSms(context, shareInfo);
			} else if (view.getId() == R.id.newssdk_sharedialog_button_link1
					|| view.getId() == R.id.newssdk_sharedialog_button_link2) {
				if (shareInfo.source != null) {
					SceneReporter.reportClickWithExtras(context,
							shareInfo.source.scene,
							shareInfo.source.subscene,
							shareInfo.source.referScene,
							shareInfo.source.referSubscene,
							shareInfo.source.stype,
							"share",
							shareInfo.channel,
							shareInfo.source.extra, "&ext=urlshare");
		        }
				ShareHelper.copyLink(context, shareInfo);
			} else if (view.getId() == R.id.newssdk_sharedialog_button_browser1) {
				ShareHelper.openInBrowser(context, shareInfo);
			} else if (view.getId() == R.id.newssdk_sharedialog_button_homepage1) {
				// homeUrl is non-empty whenever the home row was shown, because show2 checked
				// hasRequiredFields first.
				Navigator.openUrl(context, shareInfo.homeUrl);
			} else if (view.getId() == R.id.newssdk_sharedialog_button_report1) {
				Navigator.openUrl(context, shareInfo.claimUrl);
			}
			// Cancel and any other button only close the dialog
			dismiss();
		}
	}
	public boolean isDismissing() {
		return dismissing;
	}
	
	/**
	 * Plays the out-animation on rootView and removes the window only after it ends. It does this
	 * through a task posted 10 ms later on handler that calls dismissWindow. A repeated call, such
	 * as a background tap during the animation, returns at once because dismissing is already
	 * true.
	 */
	@Override
	public void dismiss() {
		if (isDismissing()) {
			return;
		}
		dismissing = true;
        Animation out = AnimationUtils.loadAnimation(context, R.anim.videosdk_share_dialog_out);
        out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Runnable dismissTask = new Runnable() {
					@Override
					public void run() {
						dismissWindow();
					}
				};
				// Posting instead of calling dismissWindow directly moves the removal out of the
				// animation callback. The window stays on screen for those 10 ms.
				handler.postDelayed(dismissTask, 10);
			}
		});
		rootView.startAnimation(out);
	}
	
	/**
	 * Full-screen frame used as the popup's content. It carries the dimmed background and catches
	 * the back key, so back closes the dialog through the animated dismiss.
	 */
	private class RootLayout extends FrameLayout {

		public RootLayout(Context context) {
			super(context);
		}

		// Closes the dialog when a tracked back key is released
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Without a dispatcher state the key cannot be tracked, so default handling
				// applies.
				if (getKeyDispatcherState() == null) {
					return super.dispatchKeyEvent(event);
				}

				// Only the first down press starts tracking and is consumed. Auto-repeat downs
				// fall through to default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					final KeyEvent.DispatcherState state = getKeyDispatcherState();
					if (state != null) {
						state.startTracking(event, this);
					}
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					final KeyEvent.DispatcherState state = getKeyDispatcherState();
					// An up that was canceled or not tracked, for example one whose down went
					// elsewhere, is passed on instead of dismissing.
					if (state != null && state.isTracking(event) && !event.isCanceled()) {
						dismiss();
						return true;
					}
				}
				return super.dispatchKeyEvent(event);
			} else {
				return super.dispatchKeyEvent(event);
			}
		}
	}
}
