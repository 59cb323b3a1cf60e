package com.melrilor.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.Formatter;

import com.melrilor.model.items.VideoDownItem;

import java.util.List;

/**
 * 选择要下载的视频清晰度：每项显示格式与大小，点击后交给调用方的 listener。
 */
public class VideoChooseDialog {
	private final AlertDialog.Builder builder;

	public VideoChooseDialog(Context context, List<VideoDownItem> items, String title, int defaultIndex,
			DialogInterface.OnClickListener listener) {
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) {
			VideoDownItem item = items.get(i);
			labels[i] = item.filesize > 0 ? item.title + " (" + Formatter.formatFileSize(context, item.filesize) + ")" : item.title;
		}
		builder = new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(labels, defaultIndex, listener);
	}

	public void show() {
		builder.show();
	}
}
