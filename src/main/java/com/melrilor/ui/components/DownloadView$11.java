/*
 * Switches the download view to the finished page (index 1) when the database reports no
 * unfinished downloads.
 */
package com.melrilor.ui.components;

import com.melrilor.model.DownloadDatabase;

public final class DownloadView$11 implements Runnable {

	final DownloadView downloadView;

	public DownloadView$11(DownloadView downloadview) {
		this.downloadView = downloadview;
	}

	@Override
	public final void run() {

		if (DownloadDatabase.getInstance(downloadView.context).countDownloads(false) <= 0)
			downloadView.selectPage(1);
	}

}
