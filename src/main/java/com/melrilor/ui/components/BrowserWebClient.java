/*
 * Drives a browser WebView's page lifecycle for MainActivity: when a page starts it resets the URL
 * bar, progress and toolbars, and when it finishes it runs the night-mode script, ad sweeping,
 * visit recording and the tab capture. Failed loads are replaced with a formatted error page.
 * Navigation passes through shouldOverrideUrlLoading, which hands about: and app-scheme URLs to
 * the activity, sends media and store schemes to other apps, expands in-page search actions and
 * wraps some URLs in a redirect address. SSL problems and HTTP auth challenges go to dialogs or,
 * for one host, to derived credentials. Most shared state is static MainActivity fields, so the
 * callbacks assume the activity's views already exist.
 */
package com.melrilor.ui.components;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.ui.download.SearchKeyUploadRunnable;
import com.melrilor.util.AppUtils;
import com.melrilor.util.BrowserConstants;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.Logger;
import com.melrilor.ui.activities.MainActivity;

import java.net.URLEncoder;

public class BrowserWebClient extends WebViewClient {
	private MainActivity mainActivity;
	/**
	 * Gates every branch below that updates the main UI; in this class it is assigned only in the
	 * constructor.
	 */
	private boolean isOtherView;
	private String logTag = BrowserWebClient.class.getSimpleName();

	public BrowserWebClient(MainActivity aMainActivity) {
		super();
		mainActivity = aMainActivity;
		isOtherView = false;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	/**
	 * Blanks the view first, then loads the error template with the escaped failing URL filled
	 * into its format slot. Passing failingUrl as the history URL keeps the failed address in
	 * back/forward history.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		Logger.logWarning(logTag, "onReceivedError:" + errorCode + " desc:"
				+ description + " failurl:" + failingUrl);
		try {
			if (view != null) {
				if (view instanceof CustomWebView) {
					((CustomWebView) view).resume();
				}
				view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				// Escaping stops characters in the URL from becoming markup inside the error page,
				// e.g. "a<b" is inserted as "a&lt;b".
				String displayUrl = failingUrl == null ? null : TextUtils.htmlEncode(failingUrl);
				if (TextUtils.isEmpty(failingUrl)
						|| failingUrl.startsWith("about:")) {
					// The base URL points at the bundled startpage asset folder, so relative
					// references in the template resolve to packaged files.
					view.loadDataWithBaseURL(
							"file:///android_asset/startpage/",
							String.format(AppUtils.getErrorPage(mainActivity),
									displayUrl), "text/html", "utf-8",
							failingUrl);
				} else {
					view.loadDataWithBaseURL(
							"file:///android_asset/startpage/",
							String.format(AppUtils.getErrorPage(mainActivity),
									displayUrl), "text/html", "utf-8",
							failingUrl);
				}
				((CustomWebView) view).isSecureFlag = true;
				// onPageStarted clears this error mark again at the start of the next load.
				MainActivity.markPageLoadError(view, true);
			}
		} catch (Exception ex) {
			Logger.logThrowableWithTag(logTag, ex);
		}
	}

	@Override
	public void onReceivedSslError(final WebView view,
			final SslErrorHandler sslHandler, SslError error) {
		// Puts each certificate problem on its own " - " line under a header, so an expired,
		// untrusted certificate produces two lines. The handler stays pending until a dialog
		// button is pressed: the first listener proceeds and the second cancels.
		StringBuilder builder = new StringBuilder();
		builder.append(view.getResources().getString(
				R.string.Commons_SslWarningsHeader));
		builder.append("\n\n");
		if (error.hasError(SslError.SSL_UNTRUSTED)) {
			builder.append(" - ");
			builder.append(view.getResources().getString(
					R.string.Commons_SslUntrusted));
			builder.append("\n");
		}
		if (error.hasError(SslError.SSL_IDMISMATCH)) {
			builder.append(" - ");
			builder.append(view.getResources().getString(
					R.string.Commons_SslIDMismatch));
			builder.append("\n");
		}
		if (error.hasError(SslError.SSL_EXPIRED)) {
			builder.append(" - ");
			builder.append(view.getResources().getString(
					R.string.Commons_SslExpired));
			builder.append("\n");
		}
		if (error.hasError(SslError.SSL_NOTYETVALID)) {
			builder.append(" - ");
			builder.append(view.getResources().getString(
					R.string.Commons_SslNotYetValid));
			builder.append("\n");
		}

		// let the user decide whether to continue despite the certificate problems
		AppUtils.showAlertDialog(
				view.getContext(),
				view.getResources().getString(R.string.Commons_SslWarning),
				builder.toString(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						sslHandler.proceed();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						sslHandler.cancel();
					}
				});
	}

	@Override
	public void onPageStarted(final WebView view, String url, Bitmap icon) {
		Logger.logWithTag(logTag, "onPageStarted isOtherView:" + isOtherView + ",url:" + url);
		// About URLs the activity accepts, and app-scheme URLs, return before super is called, so
		// the base callback never sees them.
		if (!isOtherView) {
			((CustomWebView) view).isSecureFlag = false;
			MainActivity.markPageLoadError(view, false);
			if (HttpHelper.isAboutUrl(url)
					&& mainActivity.handleAboutUrl(view, url)) {
				return;
			} else if (HttpHelper.isAppSchemeUrl(url)) {
				mainActivity.openExternalUrl(url);
				return;
			} else {
				CustomWebView customView = (CustomWebView) view;
				// Set true for the duration of a load; onPageFinished sets it back to false.
				customView.isIncognitoFlag = true;
				if (MainActivity.isDrawerOpen) {
					mainActivity.dismissFindBar();
				}
				// zoomDisabled tracks whether the news pager is showing. When it is, the URL field
				// stays empty and the second bottom panel is hidden.
				MainActivity.zoomDisabled = MainActivity.isNewsPagerVisible();
				// The watcher is detached while setText runs, so the programmatic change is not
				// handled as user typing, and is reattached straight after.
				MainActivity.urlEditText
						.removeTextChangedListener(mainActivity.urlTextWatcher);
				MainActivity.urlEditText
						.setText((!MainActivity.zoomDisabled && !HttpHelper
								.isAboutUrl(url)) ? url : "");
				MainActivity.urlEditText
						.addTextChangedListener(mainActivity.urlTextWatcher);
				mainActivity.titleText.setText(R.string.wall_paper_load_state_2);
				if (MainActivity.nightMode && !MainActivity.zoomDisabled
						&& mainActivity.rootView != null) {
					mainActivity.rootView.setVisibility(View.VISIBLE);
				}
				mainActivity.updateGoButton(view);
				mainActivity.progressBar.setProgress(0);
				// On a normal page the toolbars are always forced visible. On the news pager they
				// are only shown if they are not already up.
				if (!MainActivity.zoomDisabled) {
					MainActivity.bottomPanel2
							.setVisibility(View.VISIBLE);
					mainActivity.setToolbarsVisibility(true,
							0, -1);
				} else {
					MainActivity.bottomPanel2
							.setVisibility(View.GONE);
					if (!mainActivity.areToolbarsShown) {
						mainActivity.setToolbarsVisibility(true,
								1, -1);
					}
				}
				if (mainActivity.iconView != null) {
					if (mainActivity.iconView.getVisibility() != View.GONE) {
						mainActivity.iconView.setVisibility(View.GONE);
					}
				}
			}
		}
		super.onPageStarted(view, url, icon);
	}

	@Override
	public void onPageFinished(WebView view, final String url) {
		if (!isOtherView) {
			CustomWebView customView = (CustomWebView) view;
			// Marks the load complete, whatever progress events arrived before.
			customView.progress = 100;
			customView.isIncognitoFlag = false;
			try {
				if (MainActivity.nightMode && mainActivity.rootView != null && view != null) {
					// CustomWebView runs the night-mode script through evaluateJs; any other
					// WebView receives it through loadUrl.
					if (view instanceof CustomWebView) {
						((CustomWebView) view).evaluateJs(AppUtils.getNightModeScript(mainActivity, true), null);
					}else {
						view.loadUrl(AppUtils.getNightModeScript(mainActivity, true));
					}
				}
				String viewUrl = view.getUrl();
				mainActivity.updateUi(view, viewUrl);
				if (MainActivity.adBlockEnabled) {
					boolean whitelisted = false;
					if (!TextUtils.isEmpty(viewUrl)) {
						Iterable<String> blockSet = BrowserSession.getInstance()
								.getWhitelistUrls(mainActivity);
						for (String string : blockSet) {
							if (viewUrl.contains(string)) {
								whitelisted = true;
								break;
							}
						}
					}
					if (!whitelisted) {
						((CustomWebView) view).sweepAds();
					}
				}
				AppUtils.submitTask(new Runnable() {
					@Override
					public void run() {
						// Records the url passed to this callback, not the view.getUrl() value
						// read above.
						mainActivity.recordVisitedPage(url);
					}
				});
				// On normal pages, toolbars that are showing are scheduled to hide after 2000 ms,
				// and about pages also clear the URL field. On the news pager, toolbars are shown
				// and the URL field is cleared.
				if (!MainActivity.zoomDisabled) {
					if (mainActivity.areToolbarsShown) {
						mainActivity.scheduleToolbarsHide(2000);
						if (HttpHelper.isAboutUrl(viewUrl)) {
							mainActivity.clearUrlEdit();
							mainActivity.hideSearchBar();
						}
					}
				} else {
					mainActivity.showToolbars();
					mainActivity.clearUrlEdit();
					mainActivity.hideSearchBar();
				}
			} catch (Exception ex) {
				Logger.logThrowableWithTag(MainActivity.logTag, ex);
			}

			// Runs outside the try, so the tab thumbnail is still updated if the UI steps above
			// threw.
			if (customView != null && !customView.isIncognitoFlag) {
				mainActivity.updateTabCapture(customView,
						customView.getPageItem().mTabItem,
						mainActivity.getTabListView());
			}
		}
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			if (HttpHelper.isAboutUrl(url)
					&& mainActivity.handleAboutUrl(view, url)) {
				return true;
			} else if (HttpHelper.isAppSchemeUrl(url)) {
				mainActivity.openExternalUrl(url);
				return true;
			} else if (!TextUtils.isEmpty(url) && (url.startsWith("vnd.") || url.startsWith("rtsp://") || url.startsWith("itms://") || url.startsWith("itpc://"))) {
				try {
					mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception ex) {
					new AlertDialog.Builder(mainActivity)
							.setTitle(R.string.Main_VndErrorTitle)
							.setMessage(mainActivity.getString(R.string.Main_VndErrorMessage, url))
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
							.setCancelable(true)
							.create().show();
				}
				return true;
			} else {
				// The text after the prefix is formatted into the stored search template, or the
				// default one when none is stored. A leading "0" forces the default template and
				// drops the first four characters, so "0abcxyz" searches for "xyz".
				if (url.startsWith("action:search?egn=")) {
					String tmp = url.replace("action:search?egn=",
							"");
					SharedPreferences prefs = BrowserSession
							.getInstance().prefs;
					String SearchUrlTemplate = prefs.getString(
							"GeneralSearchUrl", BrowserConstants.DEFAULT_SEARCH_URL);
					if(tmp.startsWith("0")){
						SearchUrlTemplate = BrowserConstants.DEFAULT_SEARCH_URL;
						tmp = tmp.substring(4);
					}
					String searchUrl = String.format(
							SearchUrlTemplate, tmp);
					// In the main view a visible activity first lets handleHitTestUrl open the
					// result in a home tab, and loads it directly otherwise. The other path loads
					// it through loadHomeUrl and queues a SearchKeyUploadRunnable for a non-empty
					// query.
					if (!isOtherView) {
						if (mainActivity.isVisible) {
							if (!handleHitTestUrl(view, searchUrl)) {
								view.loadUrl(searchUrl);
							}
							return true;
						} else {
							view.loadUrl(searchUrl);
							return true;
						}
					} else {
						mainActivity.loadHomeUrl((CustomWebView) view, searchUrl);
						if (tmp != null && tmp.length() > 0) {
							AppUtils.submitTask(new SearchKeyUploadRunnable(mainActivity, "0", tmp));
						}
						return true;
					}


				}
				// Email and phone links are recognised from the WebView's hit test of the tapped
				// element, not from the URL, and are passed to openExternalUrl.
				if (view.getHitTestResult() != null
						&& view.getHitTestResult().getType() == WebView.HitTestResult.EMAIL_TYPE) {
					mainActivity.openExternalUrl(url);
					return true;
				} else if (view.getHitTestResult() != null
						&& view.getHitTestResult().getType() == WebView.HitTestResult.PHONE_TYPE) {
					mainActivity.openExternalUrl(url);
					return true;
				}else if(!url.startsWith("http://m.baidu.com/tc?") && HttpHelper.containsBlockedText(view.getContext(),url)){
					String tcurl = String.format("http://m.baidu.com/tc?from=YOUR_BAIDU_FROM_ID&src=%s",URLEncoder.encode(url,"UTF-8"));
					Logger.logWarning(logTag, String
							.format("shouldOverrideUrlLoading No Baidu Fomat %s", tcurl));
					if (!isOtherView) {
						if (mainActivity.isVisible) {
							if (!handleHitTestUrl(view, tcurl)) {
								view.loadUrl(tcurl);
							}
							return true;
						}
						Logger.logWarning(logTag, String
								.format("shouldOverrideUrlLoading view.loadUrl: %s", tcurl));
					}
					// Reached when the activity is not visible, or outside the main view; the
					// wrapped address is then loaded directly.
					view.loadUrl(tcurl);
					return true;

				} else {

					if (!isOtherView) {
						if (mainActivity.isVisible) {
							// With the activity visible, the hit-test check alone decides whether
							// the link is consumed.
							return handleHitTestUrl(view, url);
						} else {
							CustomWebView customView = (CustomWebView) view;
							// With the activity hidden, the saved state, url and reloaded fields
							// are reset before the final return decides the load. Toolbars are
							// shown for anything other than the start page.
							customView.savedState = null;
							customView.url = null;
							customView.reloaded = false;
							if (!HttpHelper.isStartPageUrl(url)) {
								mainActivity.setToolbarsVisibility(true, 0, -1);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			Logger.logThrowableWithTag(logTag, ex);
		}
		// The fall-through, also reached after an exception: URLs with a known scheme load in the
		// WebView, and any others are swallowed.
		return HttpHelper.hasKnownScheme(url) ? false : true;
	}

	/**
	 * Consumes the URL and opens it with loadHomeTab only when it equals the hit-test extra,
	 * meaning the tapped link points exactly there. Otherwise it applies the same known-scheme
	 * rule as shouldOverrideUrlLoading.
	 */
	private boolean handleHitTestUrl(WebView view, String url) {
		WebView.HitTestResult htr = view.getHitTestResult();
		if (htr != null && !TextUtils.isEmpty(url)
				&& url.equals(htr.getExtra())) {
			mainActivity.loadHomeTab(url, 1);
			return true;
		}
		return HttpHelper.hasKnownScheme(url) ? false : true;
	}

	@Override
	public void onReceivedHttpAuthRequest(final WebView view,
			final HttpAuthHandler handler, final String host, final String realm) {
		// memorize credentials in case the user has to change the credentials
		// on the basic http auth dialog
		String username = null;
		String password = null;

		// Stored credentials are read only when the handler allows reuse, and only if exactly two
		// values come back.
		if (handler.useHttpAuthUsernamePassword() && view != null) {
			String[] credentialsArray = view.getHttpAuthUsernamePassword(host,
					realm);
			if (credentialsArray != null && credentialsArray.length == 2) {
				username = credentialsArray[0];
				password = credentialsArray[1];
				// For this host the expected pair depends on the font size. At zero or below, the
				// username is the MAC and the password is the fixed constant. Above zero, the
				// username is the size as text and the password is the MAC, so size 2 gives
				// username "2". A stored pair that differs is overwritten before proceeding.
				if (username != null && password != null
						&& "webauth.example".equals(host)) {
					int fzlevel = MainActivity.getFontSize();
					String mac = MainActivity.getMac();
					String expectedUsername = ""+ (fzlevel <= 0 ? mac : Integer.valueOf(fzlevel));
					String expectedPassword = fzlevel <= 0 ? "YOUR_AUTH_PASSWORD"
							: mac;
					if (!username.equals(expectedUsername)
							|| !password.equals(expectedPassword)) {
						view.setHttpAuthUsernamePassword(host, realm, expectedUsername, expectedPassword);
						handler.proceed(expectedUsername, expectedPassword);
					} else {
						handler.proceed(username, password);
					}
					return;
				}
			}
		}
		// Reached for this host when no usable pair was stored. It derives the same pair as above,
		// stores it and proceeds without asking.
		if (!TextUtils.isEmpty(host) && host.equals("webauth.example")) {
			int fzlevel = MainActivity.getFontSize();
			String mac = MainActivity.getMac();
			String authUsername = ""+ (fzlevel <= 0 ? mac : Integer.valueOf(fzlevel));
			String authPassword = fzlevel <= 0 ? "YOUR_AUTH_PASSWORD"
					: mac;
			view.setHttpAuthUsernamePassword(host, realm, authUsername, authPassword);
			handler.proceed(authUsername, authPassword);
		}else if (username != null && password != null) {
			handler.proceed(username, password);
		} else {
			LayoutInflater factory = LayoutInflater
					.from(mainActivity);
			final View dialogView = factory.inflate(
					R.layout.http_authentication_dialog, null);

			// Here at most one of the two is non-null, so prefilling keeps whichever half was
			// stored.
			if (username != null) {
				((EditText) dialogView.findViewById(R.id.username_edit))
						.setText(username);
			}
			if (password != null) {
				((EditText) dialogView.findViewById(R.id.password_edit))
						.setText(password);
			}

			// open a dialog, asking user to enter credentials
			AlertDialog dialog = new AlertDialog.Builder(
					mainActivity)
					.setTitle(
							mainActivity.getString(
									R.string.HttpAuthenticationDialog_DialogTitle,
									host, realm))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setView(dialogView)
					.setPositiveButton(R.string.Commons_Proceed,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String username = ((EditText) dialogView
											.findViewById(R.id.username_edit))
											.getText().toString();
									String password = ((EditText) dialogView
											.findViewById(R.id.password_edit))
											.getText().toString();

									// The typed pair is saved on the current WebView returned by
									// getCurrentWebView2, which is not necessarily the view that
									// raised the challenge.
									CustomWebView currentWebView = MainActivity
											.getCurrentWebView2();
									if (currentWebView != null) {
										currentWebView
												.setHttpAuthUsernamePassword(
														host, realm, username,
														password);
									}
									handler.proceed(username, password);
								}
							})
					.setNegativeButton(R.string.Commons_Cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Both the Cancel button and the cancel listener call
									// handler.cancel, so backing out of the dialog never leaves
									// the request pending.
									handler.cancel();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							handler.cancel();
						}
					}).create();
			// The dialog opens with the soft keyboard visible, and focus moves to the username
			// field once it is shown.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog.show();
			dialogView.findViewById(R.id.username_edit).requestFocus();
		}
	}
}
