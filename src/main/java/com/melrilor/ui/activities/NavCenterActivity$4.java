/*
 * Touch handler for the add button on the custom page. A down and an up within 15 px of each other
 * count as a tap. A tap validates the title and URL fields and rejects an existing entry with a
 * toast. Otherwise it saves a new type-2 navigation entry, refreshes MainActivity's URL navigation
 * and closes the activity.
 */
package com.melrilor.ui.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;
import com.melrilor.model.NineDbHelper;
import com.melrilor.model.items.NineItem;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class NavCenterActivity$4 implements View.OnTouchListener {
    final NavCenterActivity activity;
    /**
     * X position of the last ACTION_DOWN, compared against the position on release.
     */
    private int downX;

    NavCenterActivity$4(NavCenterActivity navCenterActivity) {
        this.activity = navCenterActivity;
        downX = 0;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns true only after a save; every other event returns false.
        boolean close = false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) motionEvent.getX();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                int tmpX = (int) motionEvent.getX();
                try {
                    //抬起时在15px范围内不视为移动
                    if (Math.abs(tmpX - downX) < 15) {
                        // Example: a down at 100 and a release at 112 differ by 12, so they count
                        // as a tap; a release at 120 is ignored.
                        Editable et1_val = activity.titleInput.getText();
                        Editable et2_val = activity.urlInput.getText();
                        // TextUtils.isEmpty checks length only, so spaces pass as input. The
                        // duplicate lookup below passes -1 as its last argument, where the
                        // bookmark path passes 2.
                        if ((!TextUtils.isEmpty(et1_val)) && (!TextUtils.isEmpty(et2_val))) {
                            //检查当前网址是否已存在
                            if (NineDbHelper.getInstance(HHApp.getInstance()).hasItemByUrl(et1_val.toString(), et2_val.toString(), -1)) {
                                Toast toast = Toast.makeText(activity, R.string.nc_navurl_exists, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, AppUtils.dpToPx(120.0F));
                                toast.show();
                            } else {
                                // The next pid after the current maximum, as in the bookmark path.
                                int pid = (int) NineDbHelper.getInstance(HHApp.getInstance()).getMaxPid() + 1;
                                Logger.logWithTag(NavCenterActivity.TAG, "addView.setOnTouchListener:" + pid);
                                NineItem info = new NineItem(pid, activity.titleInput.getText().toString(), activity.urlInput.getText().toString(), R.drawable.ud_nine_noimg);
                                info.tp = 2;
                                info.isInst = true;
                                info.isnew = true;
                                //保存网址并关闭窗口
                                NineDbHelper.getInstance(HHApp.getInstance()).saveItem(info);
                                MainActivity.instance.refreshUrlNav();
                                // close becomes the return value, marking the event as consumed.
                                close = true;
                                activity.finish();
                            }
                        } else {
                            //输入错误
                            Toast.makeText(activity, R.string.nc_input_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                } catch (Exception e) {
                    // Any exception is logged and the event is reported as not consumed.
                    Logger.logThrowableWithTag(NavCenterActivity.TAG, e);
                    break;
                }
            }
        }
        return close;
    }
}
