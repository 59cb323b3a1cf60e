/*
 * Shows a one-time navigation hint for the step held in currentStep, using a preference flag per
 * step. run checks the step's flag; when it is unset, run inflates the hint layout, schedules a
 * handler message after 60 ms and sets the flag. The handler runs on the main looper and shows the
 * hint with the views run prepared, or for message 1 opens voice input. Because run sets the flag,
 * a later run finds it set and shows nothing. The only exception is step 1, which then schedules
 * voice input instead.
 */
package com.melrilor.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;

final class MainActivity$132 implements Runnable {
    final MainActivity activity;
    /**
     * Step numbers used by the switches below; they are the same values as the handler's message
     * codes.
     */
    private final int STEP_WELCOME = 4;
    private final int STEP_HOME_LEFT = 3;
    private final int STEP_URL_NAV = 2;
    private final int STEP_URL_VOICE = 1;
    private final int STEP_VOICE = 0;
    /**
     * currentStep is final and set to 4, so each run takes the welcome branches of the switches.
     */
    final int currentStep = 4;
    /**
     * navView and navImage are written by run before a message is sent and read by the handler, so
     * they are shared across both.
     */
    private View navView = null;
    private ImageView navImage = null;
    private Handler handler;

    MainActivity$132(MainActivity this$0) {
        this.activity = this$0;
        // The handler is bound to the activity's main looper, so handleMessage runs on the UI
        // thread whichever thread calls run.
        this.handler = new Handler(this.activity.getMainLooper()) {
            @Override // android.os.Handler
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                        // The null check keeps the handler from showing a hint before run has
                        // inflated the views.
                        if (MainActivity$132.this.navView != null && MainActivity$132.this.navImage != null) {
                            MainActivity.showNavHint(MainActivity$132.this.activity, MainActivity$132.this.navView, MainActivity$132.this.navImage, MainActivity$132.this.currentStep);
                            return;
                        }
                        return;
                    // Message 1 opens voice input without needing the hint views.
                    case 1:
                        MainActivity$132.this.activity.showVoiceInput();
                        return;
                    default:
                        return;
                }
            }
        };
    }

    @Override // java.lang.Runnable
    public final void run() {
        // For step 0, needShow is set to true without reading a preference; the other steps read
        // their FIRST_NAV flag, which defaults to false.
        boolean needShow = false;
        switch (this.currentStep) {
            case 0:
                needShow = true;
                break;
            case 1:
                needShow = BrowserSession.getInstance().prefs.getBoolean("FIRST_NAV_URL_VOS", false);
                break;
            case 2:
                needShow = BrowserSession.getInstance().prefs.getBoolean("FIRST_NAV_URL_NAV", false);
                break;
            case 3:
                needShow = BrowserSession.getInstance().prefs.getBoolean("FIRST_NAV_HOME_LEFT", false);
                break;
            case 4:
                needShow = BrowserSession.getInstance().prefs.getBoolean("FIRST_NAV_WELLCOME", false);
                break;
        }
        // An unset flag means the hint has not been shown yet, so the hint is prepared now.
        if (!needShow) {
            LayoutInflater layoutInflater = this.activity.getLayoutInflater();
            switch (this.currentStep) {
                case 4:
                    // Step 4 uses the welcome layout, and every other step uses the navigation
                    // layout; both must contain popwin_navimg for the lookup below.
                    this.navView = layoutInflater.inflate(R.layout.popwinwellcome, null);
                    break;
                default:
                    this.navView = layoutInflater.inflate(R.layout.popwinnavgete, null);
                    break;
            }
            // The cast expects popwin_navimg to be an ImageView in whichever layout was inflated.
            this.navImage = (ImageView) this.navView.findViewById(R.id.popwin_navimg);
            String key = null;
            switch (this.currentStep) {
                case 0:
                    // The 60 ms delay queues the hint after the current UI work. For step 4, the
                    // message is 3, which the handler treats the same as any hint code.
                    this.handler.sendEmptyMessageDelayed(0, 60);
                    key = "FIRST_NAV_VOS";
                    break;
                case 1:
                    this.handler.sendEmptyMessageDelayed(0, 60);
                    key = "FIRST_NAV_URL_VOS";
                    break;
                case 2:
                    this.handler.sendEmptyMessageDelayed(2, 60);
                    key = "FIRST_NAV_URL_NAV";
                    break;
                case 3:
                    this.handler.sendEmptyMessageDelayed(3, 60);
                    key = "FIRST_NAV_HOME_LEFT";
                    break;
                case 4:
                    this.handler.sendEmptyMessageDelayed(3, 60);
                    key = "FIRST_NAV_WELLCOME";
                    break;
            }
            if (key != null) {
                // commit writes the flag synchronously, so the hint is marked as shown before run
                // returns.
                BrowserSession.getInstance().prefs.edit().putBoolean(key, true).commit();
                return;
            }
            return;
        } else if (this.currentStep == 1) {
            this.handler.sendEmptyMessageDelayed(1, 10);
            return;
        } else {
            return;
        }
    }
}
