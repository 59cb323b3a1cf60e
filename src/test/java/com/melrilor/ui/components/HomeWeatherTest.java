package com.melrilor.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.android.smbrowser52.R;
import com.melrilor.model.items.UserInfoItem;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.MessageCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 32: the home card page shows the weather of the caller's city, another city on request, and the unread-message badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeWeatherTest {

    /** The city dialog among the dialogs shown (other startup notices may show after it). */
    static Dialog cityDialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.wifi_key_edit) != null) {
                found = d;
            }
        }
        return found;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
    public void weatherCityAndMessageBadge() {
        MainActivity main = Apps.main(null);
        CustomUrlNavView nav = MainActivity.urlNavView;
        // No location fix: the city comes from the IP lookup.
        assertTrue(Apps.until(() -> "3℃".equals(nav.temperatureText.getText().toString())));
        assertEquals("北京", nav.cityText.getText().toString());
        nav.showPage(0, -1); // the weather row ends above the 资讯 bar
        Apps.idle(500);
        int[] row = new int[2], bar = new int[2];
        nav.pollutionText.getLocationOnScreen(row);
        MainActivity.homeView.getLocationOnScreen(bar);
        assertTrue(row[1] > 0 && row[1] + nav.pollutionText.getHeight() <= bar[1]);
        assertTrue(nav.isShown() && !nav.pages.get(0).findViewById(R.id.progress_bar).isShown() && !nav.pages.get(0).findViewById(R.id.long_progressbar).isShown()); // no spinner bands

        nav.cityText.performClick();
        Apps.idle(300);
        Dialog dialog = cityDialog();
        ((EditText) dialog.findViewById(R.id.wifi_key_edit)).setText("广州");
        dialog.findViewById(R.id.wifi_connect_yes).performClick();
        assertTrue(Apps.until(() -> "18℃".equals(nav.temperatureText.getText().toString())));
        assertEquals(main.getString(R.string.long_weather_pollute_seriousness), nav.pollutionText.getText().toString());
        // A city the service does not know leaves the weather shown.
        nav.cityText.performClick();
        Apps.idle(300);
        dialog = cityDialog();
        ((EditText) dialog.findViewById(R.id.wifi_key_edit)).setText("Nowhere");
        dialog.findViewById(R.id.wifi_connect_yes).performClick();
        Apps.idle(2000);
        assertEquals("18℃", nav.temperatureText.getText().toString());

        UserInfoItem user = new UserInfoItem();
        user.msgcount = 3;
        main.setUserInfo(user);
        Apps.idle(1000);
        assertEquals(View.VISIBLE, nav.messageBadge.getVisibility());
        assertEquals("3", nav.messageBadge.getText().toString());
        nav.pages.get(0).findViewById(R.id.msg_layout).performClick();
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        nav.temperatureText.performClick();
        Apps.idle(1000);
        assertEquals("http://m.weather.com.cn/", MainActivity.getCurrentWebView2().getUrl());
    }
}
