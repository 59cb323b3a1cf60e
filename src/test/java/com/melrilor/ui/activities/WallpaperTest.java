package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.android.smbrowser52.R;
import com.melrilor.model.DbAdapter;
import com.melrilor.model.items.WallPaperItem;
import com.melrilor.ui.components.JsBridge;
import com.melrilor.testing.Apps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Wallpapers: the manager screen imports, chooses and deletes; the center lists the vendor's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's graphics: the wallpaper is decoded from its file
public class WallpaperTest {

    @After
    public void forget() {
        Apps.forget();
    }

    /** Job 55: the menu's wallpaper item opens the manager: an imported picture becomes the wallpaper, delete drops it; one picked in the center is applied. */
    @Test
    public void importChooseAndDeleteWallpaper() throws Exception {
        MainActivity main = Apps.main(null);
        MainMenuTest.tap(main, 1, 3);
        WallManagerActivity wall = (WallManagerActivity) Apps.next();
        Apps.idle(500);
        GridView grid = wall.findViewById(R.id.wall_gridview);
        assertEquals(2, grid.getAdapter().getCount());

        File picture = new File(wall.getCacheDir(), "pic.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        wall.findViewById(R.id.add_button).performClick();
        Intent pick = shadowOf(wall).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(wall).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Apps.until(() -> grid.getAdapter().getCount() == 3);
        Apps.idle(500);
        assertEquals(3, grid.getAdapter().getCount());
        WallPaperItem imported = MainActivity.getWallPaper();
        assertEquals(1, imported.type);
        assertTrue(new File(imported.path).exists());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.wall_item_del).performClick();
        assertTrue(Apps.until(() -> grid.getAdapter().getCount() == 2));
        assertFalse(new File(imported.path).exists());
        assertEquals(-3, MainActivity.getWallPaper().id);

        File store = new File(Apps.server().store, "vendor");
        new File(store, "files").mkdirs();
        Files.copy(picture.toPath(), new File(store, "files/w7.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(new File(store, "wallpapers.json").toPath(), ("{\"items\":[{\"id\":7,\"name\":\"Sea\",\"isbest\":1,"
                + "\"images\":\"http://m.vendor.example/files/w7.png\",\"thumb\":\"http://m.vendor.example/files/w7.png\"}]}").getBytes("UTF-8"));
        assertEquals("更多", ((android.widget.TextView) wall.findViewById(R.id.wall_downmore_text)).getText().toString());
        Apps.tap(wall.findViewById(R.id.wall_downmore));
        WallCenterActivity center = (WallCenterActivity) Apps.next();
        Apps.until(() -> ((ViewPager) center.findViewById(R.id.wall_center_pager)).getChildCount() > 0);
        GridView online = ((ViewPager) center.findViewById(R.id.wall_center_pager)).getChildAt(0).findViewById(R.id.wallpaper_grid);
        assertEquals(1, online.getAdapter().getCount());
        online.performItemClick(null, 0, 0);
        Apps.until(() -> MainActivity.getWallPaper().id == 7);
        assertEquals(7, MainActivity.getWallPaper().id);
        assertEquals(2, MainActivity.getWallPaper().type);
    }

    /** Job 56: a vendor page's "download wallpaper" message stores and selects it, then opens the manager on it. */
    @Test
    public void pageSetsImageAsWallpaper() throws Exception {
        MainActivity main = Apps.main(null);
        File files = new File(Apps.server().store, "vendor/files");
        files.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(files, "w9.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String data = "{\\\"id\\\":9,\\\"name\\\":\\\"Hill\\\",\\\"url\\\":\\\"http://m.vendor.example/files/w9.png\\\"}";
        new JsBridge(main).dispatch("http://m.huohou.com/wall/", "sendmsg", "{\"id\":6,\"data\":\"" + data + "\"}");
        Intent[] opened = new Intent[1];
        assertTrue(Apps.until(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(WallManagerActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(9L, opened[0].getLongExtra("EXTRA_ID_WALL_ID", 0));
        DbAdapter db = new DbAdapter(main).open();
        WallPaperItem stored = db.getWallpaper(9, 2);
        db.helper.close();
        assertTrue(stored.isselected);
        assertTrue(new File(stored.path).exists());
    }

    /** Edit mode offers no delete on the default and "add" tiles, and back first leaves edit mode; "add" opens the center. */
    @Test
    public void fixedTilesStayAndBackLeavesEditMode() {
        MainActivity main = Apps.main(null);
        main.openWallManager(null);
        WallManagerActivity wall = (WallManagerActivity) Apps.next();
        GridView grid = wall.findViewById(R.id.wall_gridview);
        assertTrue(Apps.until(() -> grid.getAdapter() != null));
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, grid.getAdapter().getView(i, null, grid).findViewById(R.id.wall_item_del).getVisibility());
        }
        wall.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(wall.isFinishing());
        grid.performItemClick(null, 1, 1);
        assertTrue(Apps.until(() -> shadowOf(wall).peekNextStartedActivity() != null));
        assertEquals(WallCenterActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
    }
}
