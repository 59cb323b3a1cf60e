package com.melrilor.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrilor.model.items.MessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 67/68: push messages, as the push data gives them, are stored once and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDatabaseTest {

    @Test
    public void pushedMessagesAreStoredOnceAndListed() {
        String push = "[{\"id\":11,\"title\":\"Hello\",\"contents\":\"First\",\"url\":\"http://m.vendor.example/a\",\"source\":1,\"createtime\":\"2026-12-14\"},"
                + "{\"id\":12,\"title\":\"News\",\"contents\":\"Second\",\"images\":\"http://m.vendor.example/i.png\"}]";
        List<MessageItem> items = new Gson().fromJson(push, new TypeToken<List<MessageItem>>() {}.getType());
        MessageDatabase db = MessageDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.saveMessages(items);
        db.saveMessages(items.subList(0, 1));
        assertEquals(2, db.countMessages());

        List<MessageItem> list = db.getMessageList(10, 0);
        assertEquals(2, list.size());
        MessageItem first = list.get(list.get(0).getId() == 11 ? 0 : 1);
        assertEquals("Hello", first.getTitle());
        assertEquals("First", first.getContents());
        assertEquals("http://m.vendor.example/a", first.getUrl());
        assertEquals(1, first.getSource());
        assertEquals(0, first.getIsread());
    }
}
