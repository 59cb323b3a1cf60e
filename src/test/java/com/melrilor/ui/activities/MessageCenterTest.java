package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 67: the message center fetches pushed messages from the vendor, lists them, and opens a message's link. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /** Opens the center from the home card page's messages row (the first run's intro pages the nav away for a while). */
    private static MessageCenterActivity open(MainActivity main) {
        android.view.View[] row = new android.view.View[1];
        assertTrue(Apps.until(() -> (row[0] = main.findViewById(com.android.smbrowser52.R.id.msg_layout)) != null));
        row[0].performClick();
        return (MessageCenterActivity) Apps.next();
    }

    @Test
    public void pushedMessageIsListedAndItsLinkOpensInTheBrowser() throws Exception {
        File store = new File(Apps.server().store, "vendor");
        store.mkdirs();
        Files.write(new File(store, "messages.json").toPath(), ("{\"items\":[{\"id\":31,\"source\":1,\"title\":\"Sale\","
                + "\"contents\":\"Today only\",\"url\":\"http://m.vendor.example/sale\"}]}").getBytes(StandardCharsets.UTF_8));
        MessageCenterActivity center = open(Apps.main(null));
        ListView list = center.findViewById(com.android.smbrowser52.R.id.listView);
        assertTrue(Apps.until(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        int row = list.getHeaderViewsCount();
        assertEquals("Sale", ((com.melrilor.model.items.MessageItem) list.getItemAtPosition(row)).getTitle());

        list.performItemClick(null, row, 0);
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://m.vendor.example/sale", open.getDataString());
        assertEquals(1, center.messageStore.getMessageList(10, 0).get(0).getIsread());
    }

    @Test
    public void editModeSelectsAllAndDeletes() throws Exception {
        File store = new File(Apps.server().store, "vendor");
        store.mkdirs();
        Files.write(new File(store, "messages.json").toPath(), ("{\"items\":[{\"id\":51,\"source\":1,\"title\":\"A\"},"
                + "{\"id\":52,\"source\":1,\"title\":\"B\"}]}").getBytes(StandardCharsets.UTF_8));
        MessageCenterActivity center = open(Apps.main(null));
        assertTrue(Apps.until(() -> center.messageStore.countMessages() == 2));
        Apps.idle(500);
        android.view.View selectAll = center.findViewById(com.android.smbrowser52.R.id.msg_center_select_all_btn);
        assertTrue(!selectAll.isShown() && !center.deleteButton.isShown()); // only in edit mode
        Apps.tap(center.findViewById(com.android.smbrowser52.R.id.title_right_btn));
        assertEquals(android.view.View.VISIBLE, center.footLayout.getVisibility());
        Apps.idle(100);
        Apps.tap(selectAll);
        ListView list = center.findViewById(com.android.smbrowser52.R.id.listView);
        assertEquals(((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(), center.selectedItems.size());
        Apps.tap(center.deleteButton);
        assertEquals(0, center.messageStore.countMessages());
        assertEquals(android.view.View.GONE, center.footLayout.getVisibility());
    }
}
