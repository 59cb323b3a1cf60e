package com.melrilor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.SplashActivity;
import com.melrilor.ui.components.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * Starts the app in its host, Robolectric, as Android would (the README's start command, no test):
 * the manifest's Application, then the launcher SplashActivity, following each activity that is
 * started until MainActivity shows. The link in -Dstart.url, if any, is the launch intent's data.
 * Writes target/start.png and prints the activity showing and the current tab's URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start(new File("target/standin"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        String url = System.getProperty("start.url", "");
        if (!url.isEmpty()) {
            launch.setData(Uri.parse(url));
        }
        Activity showing = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int i = 0; i < 300 && !(showing instanceof MainActivity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                showing = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View decor = showing.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(screen));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + showing.getClass().getName());
        if (showing instanceof MainActivity) {
            CustomWebView page = MainActivity.getCurrentWebView2();
            System.out.println("Current tab: " + (page == null || page.getUrl() == null ? "the home page" : page.getUrl()));
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
