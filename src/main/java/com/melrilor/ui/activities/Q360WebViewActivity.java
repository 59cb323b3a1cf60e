/*
 * Hosts a single page in a WebView and reports its page events to a listener supplied by the
 * caller. start stores the URL and listener in static fields before launching the activity, so it
 * must be called first. onCreate then reads the URL, and every callback reads the listener from
 * those fields. Navigation events flow from the WebViewClient to the listener, and the page title
 * flows from the WebChromeClient to the title bar. The back button, back key and popup menu drive
 * finish, history and reload.
 */
package com.melrilor.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ak.android.base.landingpage.ILandingPageListener;
import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ClipboardUtils;
import com.melrilor.util.Logger;

public class Q360WebViewActivity extends BaseActivity implements View.OnClickListener {
	final static String TAG = Q360WebViewActivity.class.getSimpleName();
	TextView titleView;
	private WebView webView;
	private PopupWindow menuPopup;
	/**
	 * Shared by all instances and replaced on each start call; the WebView callbacks and finish
	 * read it. When it is null, events are simply not reported.
	 */
	static ILandingPageListener pageListener;
	private static String initialUrl;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the context be something other than an activity.
	 */
	public static void start(@NonNull Context context, String url, ILandingPageListener listener) {
		Q360WebViewActivity.initialUrl = url;
		Q360WebViewActivity.pageListener = listener;
		Intent intent = new Intent(context, Q360WebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.adwebview);
		try {
			webView = (WebView) findViewById(R.id.webview);
			titleView = (TextView) findViewById(R.id.item_title);
			findViewById(R.id.item_back).setOnClickListener(this);
			findViewById(R.id.item_menu).setOnClickListener(this);
			// getEditableText returns null for a non-editable TextView, and TextUtils.isEmpty
			// treats null as empty, so clear only runs when editable text exists.
			Editable eb = titleView.getEditableText();
			if (!TextUtils.isEmpty(eb)) {
				eb.clear();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public final void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.logVerbose(TAG, String.format("360 onPageStarted %s", url));
				// tel: and intent: URLs are handed to the main activity instead, and the listener
				// is not told that the page started.
				if (!TextUtils.isDigitsOnly(url) && (url.startsWith("tel:") || url.startsWith("intent:"))) {
					MainActivity.instance.openExternalUrl(url);
				} else {
					super.onPageStarted(view, url, favicon);
					if (pageListener != null) {
						pageListener.onPageStarted(url, favicon);
					}
				}
			}

			@Override
			public final void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (pageListener != null) {
					pageListener.onPageFinished(url);
				}
			}

			@Override
			public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (pageListener != null) {
					pageListener.onReceivedError(errorCode, description, failingUrl);
				}
			}

			// This newer overload is not forwarded to the listener; only the older one above
			// reports errors.
			@Override
			public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}


			@Override
			public final boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				// When the listener returns true it has consumed the URL and the WebView does not
				// load it; otherwise the default decision applies.
				if (pageListener == null || !pageListener.shouldOverrideUrlLoading(url)) {
					result = super.shouldOverrideUrlLoading(view, url);
				} else {
					result = true;
				}

				return result;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public final void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
			}
		});

		// initialUrl holds the URL from the last start call.
		webView.loadUrl(initialUrl);
		Logger.logVerbose(TAG, String.format("360 onCreat %s", getIntent()));
	}

	@Override
	protected final String getPageName() {
		return TAG;
	}

	@Override
	public void finish() {
		super.finish();
		// Both the back button and the back key end up here, so the listener hears onPageExit when
		// the page closes through finish.
		if (pageListener != null) {
			pageListener.onPageExit();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if(v!=null) {
				switch (v.getId()) {
					case R.id.item_back:
						finish();
						break;
					case R.id.item_menu:
						try {
							// The menu button toggles the popup: a second press dismisses the open
							// popup.
							if(menuPopup!=null&&menuPopup.isShowing()) {
								menuPopup.dismiss();
							}
							else {
								// The popup is built once and then reused, and its three items
								// route back to this same onClick.
								if (menuPopup == null) {
									View popupLayout = LayoutInflater.from(this).inflate(R.layout.pop_q360menu, null);
									popupLayout.findViewById(R.id.item_reload).setOnClickListener(this);
									popupLayout.findViewById(R.id.item_copy_url).setOnClickListener(this);
									popupLayout.findViewById(R.id.item_share_url).setOnClickListener(this);
									// The popup is focusable and touchable outside, with a
									// background drawable set so that a touch outside can dismiss
									// it.
									menuPopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
									menuPopup.setTouchable(true);
									menuPopup.setOutsideTouchable(true);
									menuPopup.setBackgroundDrawable(new ColorDrawable(0));
									// Returning false leaves touches to the popup's normal
									// handling.
									menuPopup.setTouchInterceptor(new View.OnTouchListener() {
										@Override
										public final boolean onTouch(View v, MotionEvent event) {
											return false;
										}
									});
								}
								menuPopup.showAsDropDown(v);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case R.id.item_reload:
						// Each menu item first closes the popup, then acts on the page currently
						// loaded.
						if(menuPopup!=null&&menuPopup.isShowing()) {
							menuPopup.dismiss();
						}
						if(webView!=null) {
							webView.reload();
						}
						break;
					case R.id.item_copy_url:
						if(menuPopup!=null&&menuPopup.isShowing()) {
							menuPopup.dismiss();
						}
						if(webView!=null&&!TextUtils.isEmpty(webView.getUrl())) {
							ClipboardUtils.copyToClipboard(webView.getUrl());
						}
						break;
					case R.id.item_share_url:
						if(menuPopup!=null&&menuPopup.isShowing()) {
							menuPopup.dismiss();
						}
						AppUtils.shareWebPage(this, webView);
						break;
					default:
						break;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// Back walks the WebView history first and only closes the activity when there is
				// nothing to go back to. The event is consumed either way.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				ret = true;
				break;
			}
			default: {
				ret = super.onKeyUp(keyCode, event);
				break;
			}
		}
		return ret;
	}
}
