/*
 * Shows a splash screen, optionally with an image and a link read from preferences, then forwards
 * the launch intent's extras and data to MainActivity after a delay. onCreate picks the layout:
 * showLogo installs the image layout and its click handlers when a stored image loads, and
 * otherwise the plain splash layout is used. A background thread swaps in a channel-specific image
 * through the main-looper handler. The timed runnable and the click runnables are all posted to
 * that same handler. Clicks remove the pending timed runnable before posting their own, so a click
 * replaces the timed navigation.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.huohou.media.SystemUiHelper;
import com.melrilor.model.items.LogoInfo;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;
import com.melrilor.util.TimeUtils;

import java.io.File;

public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    Handler handler;
    /**
     * These are base delays in milliseconds; the final delay is computed at the end of onCreate.
     */
    private final int splashDelay = 1000;
    private final int shortDelay=200;
    private final int clickDelay=10;
    private boolean isUrlLogo=false;
    private String logoUrl =null;

    private Runnable mainIntentRunnable;
    private Runnable logoClickRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent launchIntent= getIntent();
        try {
            if (SystemUiHelper.hasSmartBar()){		//此方法必须在setContentView()方法之前调用
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                SystemUiHelper.hideNavigationBar(getWindow().getDecorView());
            }
            AppUtils.setTranslucentStatusBar(getWindow());
            getWindow().setBackgroundDrawableResource(android.R.color.white);
            handler = new Handler(Looper.getMainLooper());
            // Carries the original launch extras and data over, so a link that opened the app
            // reaches MainActivity.
            mainIntentRunnable=new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    if (launchIntent != null) {
                        mainIntent.putExtras(launchIntent);
                        mainIntent.setData(launchIntent.getData());
                    }
                    startActivity(mainIntent);
                    finish();
                }
            };
            try{
                SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int commopenTime=sp.getInt("PREFERENCES_COMM_OPEN_TIME", 0);
                String logoJson=sp.getString("PREFERENCES_LOGOINFO", null);
                // The stored image is only considered after more than four recorded opens, and
                // only when a LogoInfo JSON is saved.
                if(!TextUtils.isEmpty(logoJson) && commopenTime>4 ){
                    Gson gson=new Gson();
                    LogoInfo logoinfo=gson.fromJson(logoJson, LogoInfo.class);
                    // logoUrl is set before the time window is checked, so it lengthens the delay
                    // even when no image shows, and it makes any image that does show clickable.
                    logoUrl =logoinfo.url;
                    long current=TimeUtils.currentTimeMillis()/1000;
                    // begin and end are compared with the current time in seconds; a negative end
                    // means the window never closes.
                    long end =logoinfo.end<0?Long.MAX_VALUE:logoinfo.end;
                    // showimg_loc is preferred, and background_loc is only tried when showimg_loc
                    // is empty. A non-empty path to a missing file therefore shows nothing.
                    if(current>=logoinfo.begin&& current<=end &&!TextUtils.isEmpty(logoinfo.showimg_loc)  ){
                        File file = new File(logoinfo.showimg_loc);
                        if(file.exists()){
                            isUrlLogo=showLogo(logoinfo.showimg_loc,logoinfo.isfull);
                        }
                    }
                    else if(current>=logoinfo.begin&& current<=end &&!TextUtils.isEmpty(logoinfo.background_loc)){
                        File file = new File(logoinfo.background_loc);
                        if(file.exists()){
                            isUrlLogo=showLogo(logoinfo.background_loc,logoinfo.isfull);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logThrowableWithTag(TAG, e);
            }

            // When showLogo succeeded it has already set its own layout.
            if(!isUrlLogo){
                setContentView( R.layout.splash );
            }
            // Looked up in whichever layout was set. It may be null, which the posted runnable
            // checks.
            final ImageView view = (ImageView) findViewById(R.id.splash_logo_top);
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        String channel= AppUtils.getChannel(getApplicationContext());
                        // The channel lookup and resource search run off the main thread, and the
                        // image is applied through the main-looper handler.
                        final int drawableId = AppUtils.getDrawableId(getApplicationContext(), "t" + channel);
                        if (drawableId > 0) {
                            handler.post(new Runnable() {
                                public void run() {
                                    if(view != null) {
                                        view.setImageResource(drawableId);
                                    }
                                }
                            });
                        }
                    } catch(Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
            th.start();

        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        }
        if(null!=handler){
            String msg=String.format("postMainIntent getIntent()==null %b isUrlLogo %b isEmpty(mLogoUrl) %b", getIntent()==null, isUrlLogo, TextUtils.isEmpty(logoUrl));
            // With a launch intent the base is 200 ms, and without one it is 1000 ms. Example:
            // with a launch intent, a shown image and a link, the delay is 200 × 3 × 2 = 1200 ms;
            // with only a launch intent it stays at 200 ms.
            int showtime=(getIntent()==null?splashDelay:shortDelay)*(isUrlLogo?3:1)*(!TextUtils.isEmpty(logoUrl)?2:1);
            handler.postDelayed(mainIntentRunnable,showtime);

        }
    }

    @Override
    protected final String getPageName() {
        return TAG;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            // Back is consumed, so the user cannot leave the splash before navigation happens.
            case KeyEvent.KEYCODE_BACK://留下空实现，关闭android自己的返回功能
            {
                ret = true;
                break;
            }
            default: {
                ret = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return ret;
    }

    /**
     * Returns true only when the bitmap decodes and the image layout is installed. A failed or
     * out-of-memory decode returns false, so the caller falls back to the plain layout.
     */
    private boolean showLogo(String logopath,int boolLogoFull){
        boolean ret=false;
        View.OnClickListener logoClickListener=null;
        Bitmap bitmap=null;
        try {
            bitmap = BitmapFactory.decodeFile(logopath);
        } catch (OutOfMemoryError oome) {
            Logger.logThrowableWithTag(TAG, oome);
            System.gc();
        } catch (Throwable t) {
            Logger.logThrowableWithTag(TAG, t);
        }

        if (bitmap != null) {
            // The image is clickable only when a link was stored.
            boolean isClick = !TextUtils.isEmpty(logoUrl);
            if(isClick) {
                logoClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels the timed navigation and any earlier pending click. After 10 ms
                        // it opens MainActivity with command 2 and the stored link, instead of
                        // forwarding the launch intent.
                        if(null!=handler) {
                            if(mainIntentRunnable!=null) {
                                handler.removeCallbacks(mainIntentRunnable);
                            }
                            if (null != logoClickRunnable) {
                                handler.removeCallbacks(logoClickRunnable);
                                logoClickRunnable = null;
                            }
                            logoClickRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                                    mainIntent.putExtra("EXTRA_ID_COMMAND", 2);
                                    mainIntent.putExtra("EXTRA_ID_NEW_TAB", false);
                                    mainIntent.putExtra("EXTRA_ID_URL", logoUrl);
                                    startActivity(mainIntent);
                                    finish();
                                    Logger.logWarning(TAG, String.format("Splash onClick logoUrl: %s", logoUrl));
                                }
                            };
                            handler.postDelayed(logoClickRunnable, clickDelay);
                        }
                    }
                };
            }
            setContentView( R.layout.splash_new );
            // When isfull is 1, the bitmap fills the whole screen behind a translucent white logo
            // area. Otherwise it fills only the logo background view.
            if(boolLogoFull==1) {
                final View activityRootView = findViewById(R.id.splash_main);
                final View logobg = findViewById(R.id.splash_logo_layout);
                logobg.setBackgroundResource(R.color.alpha_e0_white);
                AppUtils.setBackgroundCompat(activityRootView, new BitmapDrawable(getResources(), bitmap));
                if(isClick) {
                    activityRootView.setOnClickListener(logoClickListener);
                }
            }
            else{
                final View activityRootView = findViewById(R.id.splash_logo_bg);
                AppUtils.setBackgroundCompat(activityRootView, new BitmapDrawable(getResources(), bitmap));
                if (isClick) {
                    activityRootView.setOnClickListener(logoClickListener);
                }
            }
            if(isClick) {
                final View skipButton = findViewById(R.id.logo_skip);
                skipButton.setVisibility(View.VISIBLE);
                skipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skip reschedules the normal navigation to run after 10 ms, which keeps
                        // the launch extras.
                        if (null != handler && mainIntentRunnable!=null) {
                            handler.removeCallbacks(mainIntentRunnable);
                            handler.postDelayed(mainIntentRunnable, clickDelay);
                        }
                    }
                });
            }
            return true;
        }
        return ret;
    }
}
