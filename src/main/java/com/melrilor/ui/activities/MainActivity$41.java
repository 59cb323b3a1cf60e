/*
 * Resets the given voice view to its default state. Any exception from resetToDefault is printed
 * and does not reach the caller.
 */
package com.melrilor.ui.activities;

final class MainActivity$41 implements java.lang.Runnable {

    MainActivity$41(final com.melrilor.ui.activities.MainActivity activity, final com.melrilor.ui.view.VoiceNew voiceNew) {
        super();
        this.activity = activity;
        this.voiceNew = voiceNew;
    }

    public final void run() {
        try {
            voiceNew.resetToDefault();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    final com.melrilor.ui.view.VoiceNew voiceNew;

    final com.melrilor.ui.activities.MainActivity activity;
}
