/*
 * Handles a choice from a list dialog about an email address, dismissing the dialog first. Index 0
 * starts a VIEW intent for a mailto: Uri with request code 7, index 1 copies the address and index
 * 2 shares it; other indexes do nothing.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.smbrowser52.R;
import com.melrilor.ui.components.CustomWebView;
import com.melrilor.util.AppUtils;

public final class MainActivity$23 implements DialogInterface.OnClickListener {
    public MainActivity$23(final MainActivity this$0, final String address) {
        super();
        this.activity = this$0;
        this.address = address;
    }

    public final void onClick(final DialogInterface _dialogInterface, final int _int1) {
        _dialogInterface.dismiss();
        switch (_int1) {
            case 0:
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mailto:" + this.address));
                this.activity.startActivityForResult(intent, 7);
                break;
            case 1:
                AppUtils.copyToClipboard(this.activity, this.address, this.activity.getString(R.string.Commons_UrlCopyToastMessage));
                break;
            case 2:
                CustomWebView currentWebView = MainActivity.getCurrentWebView2();
                AppUtils.shareView(this.activity, this.activity.getString(com.qihoo360.videosdk.R.string.app_name) + this.activity.getString(R.string.Commons_Share) + " " + this.address, this.address, this.address, this.address, currentWebView);
                break;
            default:
                break;
        }
    }

    final MainActivity activity;
    final String address;
}
