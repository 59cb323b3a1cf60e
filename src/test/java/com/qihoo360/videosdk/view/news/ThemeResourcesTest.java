package com.qihoo360.videosdk.view.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.TypedArray;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.control.display.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed's scene themes, read with obtainTypedArray at the NewsSDKTheme styleable's indices. */
@RunWith(RobolectricTestRunner.class)
public class ThemeResourcesTest {

    @Test
    public void everySceneThemeGivesItsValuesAtTheStyleableIndices() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0xff333333, ThemeResources.getFontColor(context, ThemeManager.THEME_DEFAULT));
        assertEquals(0xff555555, ThemeResources.getHasReadFontColor(context, ThemeManager.THEME_NIGHT));
        assertEquals(0xff888888, ThemeResources.getSecondLevelFontColor(context, ThemeManager.THEME_BLUE));
        int[] themes = {ThemeManager.THEME_DEFAULT, ThemeManager.THEME_TRANSPARENT, ThemeManager.THEME_BLUE,
                ThemeManager.THEME_PINK, ThemeManager.THEME_NIGHT, ThemeManager.THEME_RED};
        for (int theme : themes) {
            assertNotNull(ThemeResources.getIgnoreTopDrawable(context, theme));
            TypedArray a = context.getResources().obtainTypedArray(theme);
            assertEquals(R.styleable.NewsSDKTheme.length, a.length());
            assertNotNull(a.getDrawable(R.styleable.NewsSDKTheme_newssdk_listview_divider_video));
            a.getColor(R.styleable.NewsSDKTheme_newssdk_tip_bg_color, 0);
            a.recycle();
        }
        TypedArray red = context.getResources().obtainTypedArray(ThemeManager.THEME_RED);
        assertEquals(0xffe64340, red.getColor(R.styleable.NewsSDKTheme_newssdk_title_bg_color, 0));
        assertEquals(0x00000000, context.getResources().obtainTypedArray(ThemeManager.THEME_TRANSPARENT)
                .getColor(R.styleable.NewsSDKTheme_newssdk_portal_bg_color, 1));
    }
}
