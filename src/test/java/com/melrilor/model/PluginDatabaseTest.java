package com.melrilor.model;

import static org.junit.Assert.assertEquals;

import com.melrilor.model.items.PluginItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: a plugin that is installed is tracked in pluginapp.db. */
@RunWith(RobolectricTestRunner.class)
public class PluginDatabaseTest {

    @Test
    public void installedPluginsAreListedInOrder() {
        PluginDatabase db = PluginDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.savePlugin(new PluginItem(3, "Reader", "http://m.vendor.example/r", 0));
        db.savePlugin(new PluginItem(7, "Maps", "http://m.vendor.example/m", 0));
        assertEquals("", db.getInstalledPidList());

        assertEquals(1, db.markInstalled(7));
        assertEquals(0, db.markInstalled(99));
        assertEquals("7", db.getInstalledPidList());
        assertEquals("Maps", db.getInstalledPlugins().get(0).name);
    }
}
