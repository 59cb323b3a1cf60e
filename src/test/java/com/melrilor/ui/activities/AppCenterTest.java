package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 76: the app center lists the vendor's recommended apps; a tapped app opens its detail page. */
@RunWith(RobolectricTestRunner.class)
public class AppCenterTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recommendedAppOpensItsDetails() throws Exception {
        File store = new File(Apps.server().store, "vendor");
        store.mkdirs();
        Files.write(new File(store, "plugins.json").toPath(), ("{\"items\":[{\"id\":5,\"tp\":3,\"name\":\"Maps\",\"url\":\"http://m.vendor.example/files/maps.apk\",\"icon\":\"\","
                + "\"size\":\"3 MB\",\"company\":\"Acme\",\"appdesc\":\"Offline maps\",\"images\":[],\"isbest\":1,\"up\":4}]}").getBytes(StandardCharsets.UTF_8));
        MainActivity main = Apps.main(null);
        main.openAppCenter();
        AppCenterActivity center = (AppCenterActivity) Apps.next();
        ListView list = center.findViewById(R.id.appList);
        assertEquals("应用中心", title(center.findViewById(R.id.app_center_title)));
        // The shipped list shows first; the vendor's answer replaces it.
        for (int i = 0; i < 50 && !"Maps".equals(name(list)); i++) {
            Apps.idle(100);
            Thread.sleep(100);
        }
        list.performItemClick(null, 0, 0); // the pull-refresh header row
        assertNull(shadowOf(center).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult detail = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(1001, detail.requestCode);
        AppDetailActivity page = Apps.launch(AppDetailActivity.class, detail.intent);
        assertEquals("Maps", ((TextView) page.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Acme", ((TextView) page.findViewById(R.id.app_publisher)).getText().toString());
        View bar = page.findViewById(R.id.app_detail_title); // titled, on top
        assertTrue("应用详情".equals(title(bar)) && bar.getBottom() <= page.findViewById(R.id.app_icon).getTop());
    }

    private static String title(View bar) {
        return ((TextView) ((ViewGroup) bar).getChildAt(0).findViewById(R.id.app_center_title)).getText().toString();
    }

    private static String name(ListView list) {
        android.widget.ListAdapter rows = list.getAdapter();
        return rows.getCount() < 3 ? null : ((TextView) rows.getView(1, null, list).findViewById(R.id.app_name)).getText().toString();
    }
}
