/*
 * Static helpers that each read one color or drawable from the given theme style via the
 * NewsSDKTheme attribute set. Each helper obtains the styled attributes, reads its single entry
 * with a default, recycles the array and returns the value. If obtaining the attributes throws,
 * colors come back as 0 and drawables as null, which is different from the per-attribute default
 * used when the style simply lacks that entry.
 */
package com.qihoo360.videosdk.view.news;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.qihoo360.videosdk.R;

/**
 * 主题获取工具类
 */
public class ThemeResources {
    /**
     * 得到主题中字体的颜色
     * @param themeRes 主题
     */
    public static int getFontColor(Context context, int themeRes) {
        // The same obtain, read, recycle pattern repeats in every method of this class.
        TypedArray attr = null;
        try {
            attr = context.obtainStyledAttributes(themeRes, R.styleable.NewsSDKTheme);
        } catch (Exception e) {

        }
        int result = 0;
        if (null != attr) {
            // The default applies when the theme does not define this attribute; 0 is returned
            // only when the array could not be obtained.
            result = attr.getColor(R.styleable.NewsSDKTheme_newssdk_common_font_color,
                    0x2C2C2C);
            // The typed array is recycled right after the one read and is not kept.
            attr.recycle();
        }
        return result;
    }
    
    /**
     * 得到已读文章标题的颜色
     */
    public static int getHasReadFontColor(Context context, int themeRes) {
        TypedArray attr = null;
        try {
            attr = context.obtainStyledAttributes(themeRes, R.styleable.NewsSDKTheme);
        } catch (Exception e) {

        }
        int result = 0;
        if (null != attr) {
            // Color for titles of items the user has already read.
            result = attr.getColor(R.styleable.NewsSDKTheme_newssdk_common_font_color_hasread,
                    0x878787);
            attr.recycle();
        }
        return result;
    }
    
    /**
     * 获取二级颜色
     */
    public static int getSecondLevelFontColor(Context context, int themeRes) {
        TypedArray attr = null;
        try {
            attr = context.obtainStyledAttributes(themeRes, R.styleable.NewsSDKTheme);
        } catch (Exception e) {

        }
        int result = 0;
        if (null != attr) {
            // Color for secondary text.
            result = attr.getColor(R.styleable.NewsSDKTheme_newssdk_common_font_color_second_level,
                    0x878787);
            attr.recycle();
        }
        return result;
    }
    
    /**
     * 得到忽略按钮的背景色
     */
    public static int getIgnoreBgColor(Context context, int themeRes) {
        TypedArray attr = null;
        try {
            attr = context.obtainStyledAttributes(themeRes, R.styleable.NewsSDKTheme);
        } catch (Exception e) {

        }
        int result = 0;
        if (null != attr) {
            // Background color of the ignore button.
            result = attr.getColor(R.styleable.NewsSDKTheme_newssdk_common_ignore_bg,
                    0xffffff);
            attr.recycle();
        }
        return result;
    }
    
    /**
     * 列表的忽略按钮的图标
     */
    public static Drawable getIgnoreTopDrawable(Context context, int themeRes) {
        TypedArray attr = null;
        try {
            attr = context.obtainStyledAttributes(themeRes, R.styleable.NewsSDKTheme);
        } catch (Exception e) {

        }
        Drawable result = null;
        if (null != attr) {
            // getDrawable gives null if the theme does not define this entry, so callers must
            // handle null.
            result = attr.getDrawable(R.styleable.NewsSDKTheme_newssdk_common_ignore_top);
            attr.recycle();
        }
        return result;
    }
    
    /**
     * 列表的忽略按钮的图标
     */
    public static Drawable getIgnoreBottomDrawable(Context context, int themeRes) {
        TypedArray attr = null;
        try {
            attr = context.obtainStyledAttributes(themeRes, R.styleable.NewsSDKTheme);
        } catch (Exception e) {

        }
        Drawable result = null;
        if (null != attr) {
            // The bottom ignore icon, read the same way as the top one.
            result = attr.getDrawable(R.styleable.NewsSDKTheme_newssdk_common_ignore_bottom);
            attr.recycle();
        }
        return result;
    }



}
