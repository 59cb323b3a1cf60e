/*
 * Background loader for one grid category. It clears the activity's loading flag, waits 60 ms,
 * reads the list for tabId and posts it as message 4 so that the UI thread swaps it into the
 * recommended list.
 */
package com.melrilor.ui.activities;

import android.os.Message;

import com.melrilor.util.Logger;

final class NavCenterActivity$6 implements Runnable {
    final NavCenterActivity activity;
    final int tabId;

    NavCenterActivity$6(NavCenterActivity navCenterActivity, int i) {
        this.activity = navCenterActivity;
        this.tabId = i;
    }

    public final void run() {
        activity.loading = false;
        //暂停几十毫秒, 用于停止之前的数据加载
        try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
            Logger.logThrowableWithTag(NavCenterActivity.TAG, e);
        }
        Message message = Message.obtain();
        //加载网址列表
        message.obj = activity.getNetItems(tabId);
        // Message 4 with a List payload replaces the adapter items instead of binding the adapter.
        message.what = 4;
        activity.handler.sendMessageDelayed(message, 0);
    }
}
