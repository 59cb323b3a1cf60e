package com.melrilor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melrilor.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.io.IOException;
import java.time.Duration;

import standin.StandInServer;

/** Test helpers: the stand-in server, the main looper, and activities started as the app starts them. */
public final class Apps {

    private Apps() {
    }

    /** Starts the stand-in server once, with a new empty store, and returns it. */
    public static StandInServer server() {
        try {
            return StandInServer.start(Files.createTempDirectory("standin").toFile());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the step with the stand-in server's plain-http proxy shut, so that only https calls reach the server. */
    public static void httpsOnly(Runnable step) {
        String port = String.valueOf(server().port());
        System.setProperty("http.proxyPort", "1");
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Runs the main looper for the given time in steps, so that posted and delayed work and background answers land. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper until the condition holds (background work done), for at most 30 s of real time (a busy machine). */
    public static boolean until(java.util.function.BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            idle(100);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the voice database manager the main screen opened: the singleton outlives the test and keeps
     * its context, whose data folder the next test no longer has. Call after tests that start the main screen.
     */
    public static void forget() {
        try {
            java.lang.reflect.Field instance = com.melrilor.model.VoiceDatabaseManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates, starts and resumes the activity of an intent, as the system would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app asked to start last, launched; null when none was asked for. */
    public static Activity next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a control as a user would: it has to be on the screen, enabled, with a size (and a word, for a text). */
    public static void tap(android.view.View control) {
        boolean worded = !(control instanceof android.widget.TextView) || ((android.widget.TextView) control).length() > 0;
        org.junit.Assert.assertTrue(control + " can't be touched", worded && control.isShown() && control.isEnabled() && control.getHeight() > 0);
        control.performClick();
    }

    /** MainActivity started with the given intent (null for a plain launch), its home page shown. */
    public static MainActivity main(Intent intent) {
        server();
        // Tests share one process: the tabs and settings of an earlier test's app are not this one's.
        com.melrilor.app.BrowserSession.getInstance().clearTabs();
        com.melrilor.app.BrowserSession.getInstance().prefs =
                android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A phone's shared storage is mounted (Robolectric's starts as removed).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.melrilor.app.BrowserSession.getInstance().voiceItems.clear(); // a launch is a new process: no voice items yet
        MainActivity.mobInfo = new com.melrilor.model.items.MobInfo(); // nor the device info read from the last one's settings
        MainActivity activity = launch(MainActivity.class,
                intent == null ? new Intent(RuntimeEnvironment.getApplication(), MainActivity.class) : intent);
        idle(1500);
        return activity;
    }

    /**
     * MainActivity opening url in a tab, as a VIEW intent asks. The opening waits for a thread of
     * the app's pool, which earlier tests' start-up tasks may still hold (up to 30 s real time).
     */
    public static MainActivity page(String url) {
        MainActivity activity = main(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(android.net.Uri.parse(url)));
        for (int i = 0; i < 300 && MainActivity.getCurrentWebView2() == null; i++) {
            realIdle(100);
        }
        return activity;
    }

    /** Runs the main looper for ms of real time, so that background threads get on too. */
    public static void realIdle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The dialog shown last, waiting up to 30 s of real time for one (the app often works on a pool thread first). */
    public static android.app.Dialog dialog() {
        for (int i = 0; i < 300 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; i++) {
            realIdle(100);
        }
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }
}
