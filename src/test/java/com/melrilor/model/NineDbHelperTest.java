package com.melrilor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrilor.model.items.NineItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** nine.db rules the home grid and the navigation center rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NineDbHelperTest {

    static NineItem item(int pid, int tp, String name, String url, boolean installed) {
        NineItem item = new NineItem(pid, name, url, 0);
        item.tp = tp;
        item.isInst = installed;
        item.isnew = true;
        return item;
    }

    @Test
    public void saveFindListAndMark() {
        NineDbHelper db = NineDbHelper.getInstance(RuntimeEnvironment.getApplication());
        db.getWritableDatabase().delete("nine_list", null, null);
        db.saveItem(item(3, 2, "A", "http://a.example/", true));
        db.saveItem(item(7, 2, "B", "http://b.example/", true));
        db.saveItem(item(9, 1, "C", "http://c.example/", false));
        // A second save of pid/tp keeps the first name and url.
        db.saveItem(item(3, 2, "Renamed", "http://other.example/", true));

        assertEquals(7, db.getMaxPid());
        assertTrue(db.hasItemByUrl("A", "http://a.example/", -1));
        assertFalse(db.hasItemByUrl("B", "http://a.example/", -1));
        assertTrue(db.hasItemByUrl(null, "http://a.example/", 2));
        assertFalse(db.hasItemByUrl(null, "http://a.example/", 1));
        assertTrue(db.hasItem(9));
        assertFalse(db.hasItem(3));

        List<NineItem> installed = db.getInstalledItems();
        assertEquals(2, installed.size());
        assertEquals("http://b.example/", installed.get(0).url);
        assertEquals("A", installed.get(1).name);
        assertEquals("http://a.example/", installed.get(1).url);

        assertEquals(1, db.markNotNew(7, 2));
        assertFalse(db.getInstalledItems().get(0).isnew);
        db.deleteItem(7, 2);
        assertEquals(3, db.getMaxPid());
        assertEquals(1, db.getInstalledItems().size());
    }
}
