/*
 * Connects a CustomWebView to MainActivity by answering WebView's chrome callbacks: file choosing,
 * fullscreen video, progress, icons, popup windows, titles, JavaScript dialogs and geolocation
 * prompts. Most handlers read or write fields on the activity, such as its progress bar, cached
 * poster bitmap and pending chooser callback, so every instance shares those objects. A received
 * title goes into the page item and the window title and, when history is allowed, into a
 * background history save. Prompts that start with the bridge prefix go to the activity's popup
 * dispatcher instead of a dialog, and each JavaScript dialog handler returns true so the page
 * waits for the user's answer.
 */
package com.melrilor.ui.components;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.download.FaviconSaver;
import com.melrilor.ui.download.HistoryTitleSaver;
import com.melrilor.util.AppUtils;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.Logger;

/**
 * <p/>
 * Chrome客户端
 */
public class BrowserChromeClient extends WebChromeClient
{
	/**
	 * Computed once per process; decides whether FileChooserParams is read in onShowFileChooser.
	 */
	private static final       boolean isLollipopOrLater   = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	private static final       String  TAG                 = BrowserChromeClient.class.getSimpleName();
	/**
	 * Static, so switching the bridge off affects every client instance at once.
	 */
	public static              boolean jsBridgeEnabled     = true;
	public static              String  jsBridgePrefix      = "A23jScall_";
	/**
	 * Static and filled by the first constructor, then reused; onReceivedTitle uses it as a format
	 * string with the page title substituted in.
	 */
	protected static           String  appName;
	protected                  boolean customViewActive    = false;
	protected                  MainActivity         activity= null;
	protected                  CustomWebView        webView = null;

	public BrowserChromeClient(MainActivity activity, CustomWebView webView)
	{
		this.activity = activity;
		this.webView = webView;
		this.customViewActive = false;
		if (TextUtils.isEmpty(appName))
		{
			appName = this.activity.getString(R.string.ApplicationNameUrl);
		}
	}

	@Override
	@TargetApi(21)
	public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
	{
		// Answers any earlier chooser request with null before its callback is replaced, so that
		// request is finished rather than left without an answer.
		if (activity.fileChooserCallbacks != null)
		{
			activity.fileChooserCallbacks.onReceiveValue(null);
		}
		String[] acceptTypes = null;
		CharSequence title = null;
		if (isLollipopOrLater)
		{
			acceptTypes = (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length <= 0) ? new String[]{"*/*"} : fileChooserParams.getAcceptTypes();
			title = fileChooserParams != null && !TextUtils.isEmpty(fileChooserParams.getTitle()) ? fileChooserParams.getTitle() : activity.getString(R.string.Main_FileChooserPrompt);
		} else
		{
			acceptTypes = new String[]{"*/*"};
			title = activity.getString(R.string.Main_FileChooserPrompt);
		}
		// Stored on the activity so its result handling for this request code can pass the chosen
		// files back to the page.
		activity.fileChooserCallbacks = filePathCallback;
		Intent intent;
		intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(TextUtils.isEmpty(acceptTypes[0]) || !acceptTypes[0].contains("/") ? "*/*" : acceptTypes[0]);

		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INTENT, intent);
		chooser.putExtra(Intent.EXTRA_TITLE, title);
		activity.startActivityForResult(chooser, 28);
		return true;
	}

	@Override
	public Bitmap getDefaultVideoPoster()
	{
		// Decoded on the first call only; the bitmap is then kept on the activity and returned to
		// every later caller.
		if (activity.cachedBitmap == null)
			activity.cachedBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_video_poster);
		return activity.cachedBitmap;
	}

	@Override
	public View getVideoLoadingProgressView()
	{
		LayoutInflater inflater;
		// Inflated once and kept on the activity, so the same loading view is returned on every
		// call.
		if (activity.emptyView == null)
		{
			inflater = LayoutInflater.from(activity);
			activity.emptyView = inflater.inflate(R.layout.video_loading_progress, null);
		}
		return activity.emptyView;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback)
	{
		Logger.logWithTag(TAG, "onShowCustomView");
		// Errors from the activity are logged rather than thrown back into WebView.
		try
		{
			MainActivity activity = this.activity;
			this.activity.getRequestedOrientation();
			activity.showCustomView(view, callback);
		} catch (Exception e)
		{
			Logger.logThrowableWithTag(TAG, e);
		}
	}

	@Override
	public void onHideCustomView()
	{
		try
		{
			this.activity.hideCustomView();
		} catch (Exception e)
		{
			Logger.logThrowableWithTag(TAG, e);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		((CustomWebView) view).setProgress(newProgress);
		int progress = webView.getProgress();
		MainActivity activity = this.activity;
		CustomWebView webView = this.webView;
		// Only the tab that is currently shown drives the shared progress bar; background tabs
		// still store their own progress.
		if (webView == MainActivity.getCurrentWebView() && activity.progressBar != null)
		{
			if (activity.progressBar.getVisibility() != View.VISIBLE)
			{
				activity.progressBar.setVisibility(View.VISIBLE);
			}
			activity.progressBar.setProgress(progress);
		}
		// Injects the night mode script once per page after progress passes 25; setting reloaded
		// stops it from being injected again on later progress events.
		if (view != null && !webView.reloaded && newProgress > 25 && MainActivity.nightMode && this.activity.rootView != null)
		{
			view.loadUrl(AppUtils.getNightModeScript(this.activity, true));
			webView.reloaded = true;
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon)
	{
		// The favicon is saved on a new thread so the callback returns without waiting for
		// storage.
		new Thread(new FaviconSaver(this.activity, view.getUrl(), view.getOriginalUrl(), icon)).start();
		super.onReceivedIcon(view, icon);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
	{
		Logger.logWithTag(TAG, "onCreateWindow");
		// WebView hands over the new window through the transport in resultMsg; sending the
		// message completes the popup.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		CustomWebView parent = MainActivity.getCurrentWebView();
		// The new tab takes the parent's private flag, and the WebView handed back is whichever
		// one is current after addTab2 returns.
		activity.addTab2(null, false, true, MainActivity.getCurrentTabIndex(), parent.isPrivate);
		transport.setWebView((WebView) MainActivity.getCurrentWebView());
		resultMsg.sendToTarget();
		return true;
	}

	@Override
	public void onReceivedTitle(WebView view, String title)
	{
		String url = view == null ? null : view.getUrl();
		boolean isPrivate = view == null ? false : ((CustomWebView) view).isPrivate;
		CustomPageItem pageItem = view == null ? null : ((CustomWebView) view).getPageItem();
		// The page title is filled into appName, so the window title follows the page.
		this.activity.setTitle(String.format(appName, title));

		Logger.logWarning(TAG, String.format("onReceivedTitle title:%s url:%s", title, url));

		BrowserSession _activity = BrowserSession.getInstance();
		// The page item is updated only if its tab is still in the session's tab list and it has a
		// valid index; the writes happen under tabLock.
		if (null != pageItem && _activity.tabs.indexOf(pageItem.mTabItem) >= 0 && pageItem.getPageItemIndex() >= 0)
		{
			synchronized (_activity.tabLock)
			{
				pageItem.mTitle = title;
				pageItem.mUrl = url;
			}
		}
		MainActivity.addPage(pageItem);

		// History is written only when it is enabled, the tab is not private, the URL and title
		// are both non-empty, and the URL is neither about: nor javascript:.
		if (!this.activity.historyDisabled && !isPrivate)
		{
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title))
			{
				if (!HttpHelper.isAboutUrl(url))
				{
					if (!HttpHelper.isJavascriptUrl(url))
					{
						MainActivity mainActivity = this.activity;
						String originalUrl = view == null ? null : ((CustomWebView) view).getOriginalUrl();

						if (url != null && url.length() > 0)
						{
							// The history write runs as a submitted task, off this callback.
							AppUtils.submitTask(new HistoryTitleSaver(mainActivity, title, url, originalUrl));
						}
					}
				}
			}
		}

		super.onReceivedTitle(view, title);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
	{

		// Not cancelable, so OK is the only way out and confirm is always called to release the
		// waiting script.
		new AlertDialog.Builder(activity).setTitle(R.string.Commons_JavaScriptDialog).setMessage(message).setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				result.confirm();
			}
		}).setCancelable(false).create().show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
	{
		// Cancel, OK and a back press each resolve the result, so the page never stays blocked.
		new AlertDialog.Builder(activity).setTitle(
				R.string.Commons_JavaScriptDialog).setMessage(message).setNegativeButton(android.R.string.cancel,
				new AlertDialog.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						result.cancel();
					}
				}).setPositiveButton(android.R.string.ok,
				new AlertDialog.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						result.confirm();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						result.cancel();
					}
				}).create().show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result)
	{
		final View rootView;
		// Prompts starting with the bridge prefix are script calls answered by the browser
		if (jsBridgeEnabled && message.startsWith(jsBridgePrefix))
		{
			// The text after the prefix names the call; defaultValue carries its argument.
			String callName = message.substring(jsBridgePrefix.length());
			try
			{
				if (MainActivity.activePopup == null)
				{
					MainActivity.instance.initPageRecycler();
				}
				// The dispatcher's return value becomes the prompt's return value in the page; any
				// exception confirms null instead.
				result.confirm(MainActivity.activePopup.dispatch(url, callName, defaultValue));
			} catch (Exception e)
			{
				Logger.logThrowableWithTag(TAG, e);
				result.confirm(null);
			}
		} else
		{
			// An ordinary prompt shows a dialog with the message and an input prefilled with
			// defaultValue; OK returns the edited text, and Cancel or a back press returns cancel.
			LayoutInflater factory = LayoutInflater.from(this.activity);
			rootView = factory.inflate(R.layout.javascript_prompt_dialog, null);
			((TextView) rootView.findViewById(R.id.JavaScriptPromptMessage)).setText(message);
			((EditText) rootView.findViewById(R.id.JavaScriptPromptInput)).setText(defaultValue);
			(new AlertDialog.Builder(this.activity)).setTitle(R.string.Commons_JavaScriptDialog).setView(rootView).setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					result.cancel();
				}
			}).setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					@SuppressWarnings("ConstantConditions") String database = ((EditText) rootView.findViewById(R.id.JavaScriptPromptInput)).getText().toString();
					result.confirm(database);
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					result.cancel();
				}
			}).show();
		}
		return true;
	}

	@Override
	@TargetApi(15)
	public void onGeolocationPermissionsHidePrompt()
	{
		super.onGeolocationPermissionsHidePrompt();
		Logger.logWarning(TAG, "onGeolocationPermissionsHidePrompt");
	}

	@Override
	@TargetApi(15)
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
	{
		// Title and URL come from this client's own WebView, not from origin.
		String title = webView.getTitle();
		String url = webView.getUrl();

		// Each is cut to 15 characters, so a 40-character title shows only its first 15.
		if (!TextUtils.isEmpty(title) && title.length() > 15)
			title = title.substring(0, 15);
		if (!TextUtils.isEmpty(url) && url.length() > 15)
			url = url.substring(0, 15);
		// The title is preferred, then the URL, then an empty string when both are empty.
		String message = String.format(this.activity.getString(R.string.webview_location_allow_tips_msg), TextUtils.isEmpty(title) ? ((TextUtils.isEmpty(url)) ? "" : url) : title);
		final DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int clickid)
			{
				dialog.dismiss();
				Logger.logWarning(TAG, "onGeolocationPermissionsShowPrompt clickid " + clickid);
				// -1 and -3 are the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEUTRAL;
				// allow grants and retains the permission, deny refuses without retaining it, and
				// any other id leaves the callback uninvoked.
				if (-1 == clickid)
				{
					callback.invoke(origin, true, true);
				} else if (-3 == clickid)
				{
					callback.invoke(origin, false, false);
				}
			}
		};

		CustomDialog.Builder builder = new CustomDialog.Builder(this.activity).setTitle(R.string.webview_location_allow_tips_title).setPositiveButton(R.string.webview_location_allow, ok).setNeutralButton(R.string.webview_location_deny, ok);
		builder.message = message;
		// A failure to show the dialog is only logged, so the prompt is left unanswered.
		try
		{
			builder.create().show();
		} catch (Exception e)
		{
			Logger.logThrowableWithTag(TAG, e);
		}
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}
}
