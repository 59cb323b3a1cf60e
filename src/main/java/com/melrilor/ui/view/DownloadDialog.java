package com.melrilor.ui.view;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在显示的“另存为”下载对话框；新的另存为先关闭之前的。
 */
public final class DownloadDialog {
    private static final List<Dialog> showing = new ArrayList<Dialog>();

    private DownloadDialog() {
    }

    public static void track(Dialog dialog) {
        showing.add(dialog);
    }

    public static void dismissAll() {
        for (Dialog dialog : showing) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        showing.clear();
    }
}
