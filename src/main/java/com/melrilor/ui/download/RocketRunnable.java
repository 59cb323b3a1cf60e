/*
 * Plays a rocket launch animation in a caller-supplied FrameLayout, kills background processes of
 * other apps, then shows the change in available memory with a three-to-five-star rating. run
 * reads memory and kills processes on the calling thread; every view change goes through the
 * handler as messages 0 (start animations), 1 (result panel), 2 (one star each) and 3 (teardown),
 * queued with growing delays. The static running flag is set by run and cleared only by message 3,
 * so constructing or running another instance in between does nothing.
 */
package com.melrilor.ui.download;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;
import com.melrilor.util.SystemInfo;

import java.util.List;

public final class RocketRunnable implements Runnable {

    private Context context;
    private long memoryBefore;
    private long memoryFreed;
    private long totalMemory;
    private FrameLayout resultLayout = null;
    private RatingBar ratingBar;
    /**
     * Next rating set by message 2; it starts at 1 and rises by one per message, so three star
     * messages show 1, 2 and 3.
     */
    private int ratingStep = 1;
    private static boolean running = false;
    /**
     * When true, message 3 also finishes MainActivity.instance 600 ms after teardown.
     */
    private boolean finishActivity = false;
    private int starCount;
    private ImageView rocketView;
    private ImageView motionView;
    private ImageView cloudView;
    private AnimationSet rocketAnimation;
    private AnimationSet motionAnimation;
    private AnimationSet cloudAnimation;
    /**
     * Created with the looper of the constructing thread, which is where every message, and so
     * every view change, is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Shows the layout and starts all three animations together; the cloud set
                    // adds its own 50 ms start offset.
                    resultLayout.setVisibility(View.VISIBLE);
                    rocketView.startAnimation(rocketAnimation);
                    motionView.startAnimation(motionAnimation);
                    cloudView.startAnimation(cloudAnimation);
                    break;

                case 1:
                    // Replaces the rocket template with the result panel, discarding the animated
                    // views.
                    resultLayout.removeAllViews();
                    View.inflate(context, R.layout.rocket_result_layout, resultLayout);
                    ratingBar = ((RatingBar) resultLayout.findViewById(R.id.rockte_ratingBar));
                    resultLayout.setBackgroundColor(0xB0666666);
                    TextView resultView = (TextView) resultLayout.findViewById(R.id.rockte_result_text);
                    TextView startTextView = (TextView) resultLayout.findViewById(R.id.rockte_result_start_text);
                    // A freed amount of 10 or less, in whatever unit SystemInfo reports, gets
                    // fixed text instead of the number.
                    if (memoryFreed <= 10) {
                        resultView.setText(R.string.rockte_result_goodtext);
                        ratingBar.setRating(5f);
                    } else {
                        resultView.setText(context.getString(R.string.rockte_result_text, memoryFreed));
                    }

                    // Rating is set to zero here so the following type-2 messages fill it one star
                    // at a time.
                    ratingBar.setRating(0);
                    startTextView.setText(context.getString(R.string.rockte_result_start_text, starCount));
                    break;

                case 2:
                    if (ratingBar != null) {
                        // The null check covers a type-2 message handled before the result panel
                        // has been inflated.
                        ratingBar.setRating(ratingStep++);
                    }
                    break;

                case 3:
                    resultLayout.removeAllViews();
                    resultLayout.setVisibility(View.GONE);

                    // Clearing the flag here rather than in run keeps new launches blocked until
                    // the whole animation and result display have finished.
                    running = false;

                    AppUtils.updateExpForTab(14, -1);

                    if (finishActivity && MainActivity.instance != null) {
                        postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // Checked again because the main activity may have gone during the
                                // 600 ms wait.
                                if (MainActivity.instance != null)
                                    MainActivity.instance.finish();
                            }
                        }, 600);
                    }
                    break;
            }
        }
    };

    public RocketRunnable(Context context, FrameLayout resultLayout, boolean finishActivity) {
        // While a sequence is running the constructor returns at once and leaves every field
        // unset.
        if (running) return;

        this.context = context;
        this.resultLayout = resultLayout;
        this.resultLayout.removeAllViews();

        // Add template
        View.inflate(context, R.layout.rocket_framelayout, this.resultLayout);
        // Fully transparent during the launch; message 1 switches to a translucent backdrop for
        // the result.
        this.resultLayout.setBackgroundColor(0x00000000);

        rocketView = (ImageView) this.resultLayout.findViewById(R.id.a_rockte);
        motionView = (ImageView) this.resultLayout.findViewById(R.id.a_rockte_m);
        cloudView = (ImageView) this.resultLayout.findViewById(R.id.a_rockte_cld);

        this.finishActivity = finishActivity;
    }

    @Override
    public final void run() {
        // A second call, on this or another instance, is ignored until message 3 clears the flag.
        if (running) return;

        running = true;
        // Stays 1000 if an exception escapes before the result is scheduled, so the teardown in
        // finally then comes at 2600 ms.
        int zeroTimeDelay = 1000;

        try {
            // Get system info
            totalMemory = SystemInfo.getTotalMemory();
            memoryBefore = SystemInfo.getAvailableMemory();

            rocketAnimation = new AnimationSet(true);
            rocketAnimation.setDuration(1000);
            rocketAnimation.setFillAfter(true);
            rocketAnimation.setInterpolator(new AccelerateInterpolator());
            // Moves the rocket up by one full parent height from its place, speeding up over the
            // second; fill-after holds it at the end position until the layout is replaced.
            TranslateAnimation rocketAnimation1 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, -1.0f);
            rocketAnimation.addAnimation(rocketAnimation1);

            motionAnimation = new AnimationSet(true);
            motionAnimation.setDuration(1000);
            motionAnimation.setInterpolator(new DecelerateInterpolator());
            motionAnimation.setFillAfter(true);
            // The motion image rises from half a parent height below into place while growing from
            // half size to full width and double height about its bottom centre, and fades to half
            // opacity from 800 ms on.
            TranslateAnimation motionAnimation1 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.5f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            ScaleAnimation mscaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 2.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            AlphaAnimation malphaAnimation = new AlphaAnimation(1.0f, 0.5f);
            malphaAnimation.setStartOffset(800);
            motionAnimation.addAnimation(motionAnimation1);
            motionAnimation.addAnimation(mscaleAnimation);
            motionAnimation.addAnimation(malphaAnimation);

            cloudAnimation = new AnimationSet(true);
            cloudAnimation.setDuration(1000);
            cloudAnimation.setStartOffset(50);
            cloudAnimation.setInterpolator(new DecelerateInterpolator());
            // The cloud grows from 0.3 by 0.2 of its size to 1.2 wide and full height about its
            // bottom centre, with the same late fade.
            ScaleAnimation cscaleAnimation = new ScaleAnimation(0.3f, 1.2f, 0.2f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            AlphaAnimation calphaAnimation = new AlphaAnimation(1.0f, 0.5f);
            calphaAnimation.setStartOffset(800);
            cloudAnimation.addAnimation(cscaleAnimation);
            cloudAnimation.addAnimation(calphaAnimation);

            // The animations start on the handler's thread right away, while the process loop
            // below runs on this thread.
            handler.sendEmptyMessage(0);
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> basicProcessInfos = am.getRunningAppProcesses();
            if (basicProcessInfos != null) {
                for (int i = 0; i < basicProcessInfos.size(); i++) {
                    RunningAppProcessInfo process = basicProcessInfos.get(i);
                    // The process with this fixed name is skipped and left running.
                    if ("com.huhoubrowser".equals(process.processName)) continue;

                    Logger.logWithTag("RockteRunnable", "pid:" + process.pid + " processName:" + process.processName + " importance:"
                            + process.importance);
                    String[] pkgList = process.pkgList;
                    // Only processes with an importance value above 300 are targeted, larger
                    // values meaning lower priority in Android's ordering; every package listed
                    // for such a process is handed to the kill call.
                    if (process.importance > 300) {
                        for (int j = 0; j < pkgList.length; j++) {
                            // killBackgroundProcesses exists from API level 8; older releases fall
                            // back to restartPackage.
                            if (Build.VERSION.SDK_INT >= 8) {
                                am.killBackgroundProcesses(pkgList[j]);
                            } else {
                                am.restartPackage(pkgList[j]);
                            }
                        }
                    }
                }
            }

            // show result
            long memoryAfter = SystemInfo.getAvailableMemory();
            // p is the available memory after cleanup in tenths of the total: for example 1.5 GB
            // free of 4 GB gives 3.75, above 3.6, so five stars; 1.2 GB gives 3.0 and four stars;
            // anything at or below 2.6 gives three.
            float p = (float) memoryAfter / totalMemory * 10;
            memoryFreed = memoryAfter - memoryBefore;

            if (p > 3.6f)
                starCount = 5;
            else if (p > 2.6f)
                starCount = 4;
            else
                starCount = 3;

            zeroTimeDelay = 1300;
            // The result panel appears 1300 ms in, then one star every 250 ms: with five stars
            // they land from 1550 to 2550 ms, and teardown follows at 4150 ms.
            handler.sendEmptyMessageDelayed(1, zeroTimeDelay);

            // Bottom stars.
            for (int i = 0; i < starCount; i++) {
                zeroTimeDelay += 250;
                handler.sendEmptyMessageDelayed(2, zeroTimeDelay);
            }

        } finally {
            // In finally so the teardown message is always queued, resetting running and hiding
            // the layout even when the memory reads or process calls throw.
            handler.sendEmptyMessageDelayed(3, zeroTimeDelay + 1600);
        }
    }
}
