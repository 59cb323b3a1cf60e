package com.melrilor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melrilor.model.MessageDatabase;
import com.melrilor.receiver.BootReceiver;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 68: after boot the background service polls the vendor for pushes and stores them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPushTest {

    @Test
    public void bootStartsPollingThatStoresPushedMessages() throws Exception {
        File store = new File(Apps.server().store, "vendor");
        store.mkdirs();
        Files.write(new File(store, "messages.json").toPath(), ("{\"items\":[{\"id\":41,\"source\":1,\"title\":\"Boot\",\"contents\":\"Hi\","
                + "\"url\":\"\",\"images\":\"http://m.vendor.example/files/missing.png\",\"beep\":\"1\",\"uid\":0,\"gzid\":0,\"txid\":0}]}").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Apps.realIdle(100); // the receiver starts the service from a thread of its own
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("cmd", -1));

        Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
        MessageDatabase db = MessageDatabase.getInstance(app);
        // the poll timer's first tick comes 3 s later in real time, and its fetch after: waited for up to a minute
        for (long end = System.currentTimeMillis() + 60000; end > System.currentTimeMillis() && !titles(db).contains("Boot"); ) {
            Apps.realIdle(200);
        }
        assertTrue(titles(db).contains("Boot"));
        // its image can't be had (404): the notification still shows, once the worker's 30 s hold is over
        NotificationManager shown = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + 60000; end > System.currentTimeMillis() && shadowOf(shown).size() == 0; ) {
            Apps.realIdle(200);
        }
        assertEquals(1, shadowOf(shown).size());
        assertEquals("Boot", String.valueOf(shadowOf(shown).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    private static java.util.List<String> titles(MessageDatabase db) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (com.melrilor.model.items.MessageItem item : db.getMessageList(100, 0)) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
