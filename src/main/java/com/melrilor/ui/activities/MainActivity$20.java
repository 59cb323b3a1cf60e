/*
 * Handles a choice from a list dialog about one URL: the dialog is dismissed first, then the
 * clicked index picks the action. Indexes 0 to 5 open the URL in a tab, add a new tab in two
 * variants, copy it, download it or share it; any other index does nothing.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.ui.components.CustomWebView;
import com.melrilor.util.AppUtils;

public final class MainActivity$20 implements DialogInterface.OnClickListener {

    public MainActivity$20(final MainActivity this$0, final String url) {
        super();
        this.activity = this$0;
        this.url = url;
    }

    public final void onClick(final DialogInterface _dialogInterface, final int _int1) {
        _dialogInterface.dismiss();
        // Fetched once before the switch for cases 1, 2 and 5; when it is null, a new tab is
        // created non-private.
        final CustomWebView currentWebView = MainActivity.getCurrentWebView2();
        switch (_int1) {
            case 0:
                MainActivity.openUrlInTab(this.activity, null, this.url);
                break;
            case 1:
                boolean isPrivate = false;
                if (currentWebView != null) {
                    isPrivate = currentWebView.isPrivate;
                }
                // Cases 1 and 2 differ only in the third addTab2 argument, true here and false in
                // case 2; both pass BrowserSession's current tab index and the current tab's
                // private flag.
                this.activity.addTab2(this.url, false, true, BrowserSession.getInstance().getCurrentTabIndex(), isPrivate);
                break;
            case 2:
                boolean isPrivate2 = false;
                if (currentWebView != null) {
                    isPrivate2 = currentWebView.isPrivate;
                }
                this.activity.addTab2(this.url, false, false, BrowserSession.getInstance().getCurrentTabIndex(), isPrivate2);
                break;
            case 3:
                AppUtils.copyToClipboard(this.activity, this.url, this.activity.getString(R.string.Commons_UrlCopyToastMessage));
                break;
            case 4:
                this.activity.handleDownload(this.url, null, null);
                break;
            case 5:
                // The share text is the app name, the share label, a space and the URL; the URL is
                // also passed as each of the next three arguments.
                AppUtils.shareView(this.activity, this.activity.getString(com.qihoo360.videosdk.R.string.app_name) + this.activity.getString(R.string.Commons_Share) + " " + this.url, this.url, this.url, this.url, currentWebView);
                break;
            default:
                break;
        }
    }

    final MainActivity activity;
    final String url;
}
