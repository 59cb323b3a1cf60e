/*
 * Closes the current screen and asks MainActivity to open ExDialogActivity. The intent carries a
 * title string and a file URI for the appfiles folder on external storage, accepting any MIME
 * type, and request code 4 tags the result.
 */
package com.melrilor.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.android.smbrowser52.R;
import com.melrilor.ui.activities.ExDialogActivity;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.Logger;

import java.io.File;

public final class DownloadView$15 implements View.OnClickListener {

	final DownloadView downloadView;

	public DownloadView$15(DownloadView downloadview) {
		this.downloadView = downloadview;
	}

	@Override
	public final void onClick(View view) {

		try {
			((Activity) downloadView.context).finish();
			Intent intent = new Intent(downloadView.context, ExDialogActivity.class);
			intent.putExtra("EXTRA_ID_TITLE", downloadView.context.getString(R.string.opendialog_openexplorer));
			Uri uri1 = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "appfiles"));
			String mimeType = "*/*";
			intent.setDataAndType(uri1, mimeType);
			// Launches through the static MainActivity.instance, so the result goes there and not
			// to the activity finished above. If the instance is null, the call throws and the
			// exception is only logged.
			MainActivity.instance.startActivityForResult(intent, 4);
		} catch (Exception ex) {
			Logger.logThrowableWithTag(DownloadView.TAG, ex);
		}

	}

}
