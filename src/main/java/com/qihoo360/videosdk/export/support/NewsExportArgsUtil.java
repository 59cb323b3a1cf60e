/*
 * Defines the Bundle keys that pass display and scene options to the exported news views, and
 * reads each one back with a fixed fallback. Every fetch method checks for a null bundle and uses
 * containsKey, so the fallback is used only when the key is absent. A key that is present but
 * holds the wrong type gets Bundle's own type default instead, which is 0, false or null. A helper
 * splits a JSON array string into a list of strings.
 */
package com.qihoo360.videosdk.export.support;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NewsExportArgsUtil {
    /**
     * The writer of a bundle and these fetch methods must use the same constant. A mismatched key
     * is read as absent and gets the fallback.
     */
    public static final String KEY_CHANNEL = "extra_key_channel";

    public static final String KEY_CUSTOM_STYPE = "extra_key_custom_stype";

    public static final String KEY_CUSTOM_VIEW_WIDTH = "extra_key_custom_view_width";
    public static final String KEY_ENABLE_INVIEW_SEARCHBAR = "extra_key_enable_inview_searchbar";

    public static final String KEY_ENABLE_NO_IMAGE_MODE = "extra_key_enable_no_image_mode";
    public static final String KEY_ENABLE_PULL_TO_REFRESH = "extra_key_enable_pull_to_refresh";
    public static final String KEY_FORCE_HIDE_IGNORE_BUTTON = "extra_key_force_hide_ignore_button";

    public static final String KEY_FORCE_IGNORE_PADDING = "extra_key_force_ignore_padding";

    public static final String KEY_FORCE_JUMP_VIDEO_DETAIL = "extra_key_force_jump_video_detail";

    public static final String KEY_FORCE_SHOW_FULLSCREEN = "extra_key_force_show_fullscreen";
    public static final String KEY_FORCE_SHOW_ON_TOP = "extra_key_force_show_on_top";

    public static final String KEY_INITIAL_TEMPLATE = "extra_key_initial_template";
    public static final String KEY_INITIAL_TEMPLATE_LIST = "extra_key_initial_template_list";
    public static final String KEY_INITIAL_URL = "extra_key_initial_url";

    public static final String KEY_REFER_SCENE = "extra_key_refer_scene";
    public static final String KEY_REFER_SUBSCENE = "extra_key_refer_subscene";
    public static final String KEY_SCENE = "extra_key_scene";
    public static final String KEY_SCENE_COMM_DATA = "extra_key_scene_comm_data";
    public static final String KEY_SCENE_THEME = "extra_key_scene_theme";
    public static final String KEY_SCENE_TITLE_POS = "extra_key_scene_title_pos";
    public static final String KEY_SUBSCENE = "extra_key_subscene";

    /**
     * Returns null for a null or empty string. Text that is not a JSON array gives an empty list.
     * Otherwise each element is added as a string, for example ["a","b"] gives a list holding a
     * and b. If reading an element fails, the elements already added are kept.
     */
    public static List<String> conventJsonStringToListData(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            List<String> list = new ArrayList<String>();
            try {
                JSONArray jsonArr = new JSONArray(jsonString);
                if (jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        list.add(jsonArr.getString(i));
                    }
                }
            } catch (Exception e) {
            }
            return list;
        }
        return null;
    }

    /**
     * The String options fall back to null when the bundle is null or lacks the key.
     */
    public static String fetchChannel(Bundle args) {
        if (args != null && args.containsKey(KEY_CHANNEL)) {
            return args.getString(KEY_CHANNEL);
        }
        return null;
    }

    public static String fetchCustomStype(Bundle args) {
        if (args != null && args.containsKey(KEY_CUSTOM_STYPE)) {
            return args.getString(KEY_CUSTOM_STYPE);
        }
        return null;
    }

    /**
     * An absent width reads as 0.
     */
    public static int fetchCustomViewWidth(Bundle args) {
        if (args != null && args.containsKey(KEY_CUSTOM_VIEW_WIDTH)) {
            return args.getInt(KEY_CUSTOM_VIEW_WIDTH);
        }
        return 0;
    }

    /**
     * The boolean options fall back to false, except pull-to-refresh.
     */
    public static boolean fetchEnableInviewSearchbar(Bundle args) {
        if (args != null && args.containsKey(KEY_ENABLE_INVIEW_SEARCHBAR)) {
            return args.getBoolean(KEY_ENABLE_INVIEW_SEARCHBAR);
        }
        return false;
    }

    public static boolean fetchEnableNoImageMode(Bundle args) {
        if (args != null && args.containsKey(KEY_ENABLE_NO_IMAGE_MODE)) {
            return args.getBoolean(KEY_ENABLE_NO_IMAGE_MODE);
        }
        return false;
    }

    /**
     * This is the only boolean option with a fallback of true, so it stays on unless the bundle
     * holds false. A stored value of the wrong type still reads as false.
     */
    public static boolean fetchEnablePullToRefresh(Bundle args) {
        if (args != null && args.containsKey(KEY_ENABLE_PULL_TO_REFRESH)) {
            return args.getBoolean(KEY_ENABLE_PULL_TO_REFRESH);
        }
        return true;
    }

    public static boolean fetchForceHideIgnoreButton(Bundle args) {
        if (args != null && args.containsKey(KEY_FORCE_HIDE_IGNORE_BUTTON)) {
            return args.getBoolean(KEY_FORCE_HIDE_IGNORE_BUTTON);
        }
        return false;
    }

    public static boolean fetchForceIgnorePadding(Bundle args) {
        if (args != null && args.containsKey(KEY_FORCE_IGNORE_PADDING)) {
            return args.getBoolean(KEY_FORCE_IGNORE_PADDING);
        }
        return false;
    }

    public static boolean fetchForceJumpVideoDetail(Bundle args) {
        if (args != null && args.containsKey(KEY_FORCE_JUMP_VIDEO_DETAIL)) {
            return args.getBoolean(KEY_FORCE_JUMP_VIDEO_DETAIL);
        }
        return false;
    }

    public static boolean fetchForceShowFullscreen(Bundle args) {
        if (args != null && args.containsKey(KEY_FORCE_SHOW_FULLSCREEN)) {
            return args.getBoolean(KEY_FORCE_SHOW_FULLSCREEN);
        }
        return false;
    }

    public static boolean fetchForceShowOnTop(Bundle args) {
        if (args != null && args.containsKey(KEY_FORCE_SHOW_ON_TOP)) {
            return args.getBoolean(KEY_FORCE_SHOW_ON_TOP);
        }
        return false;
    }

    public static String fetchInitialTemplate(Bundle args) {
        if (args != null && args.containsKey(KEY_INITIAL_TEMPLATE)) {
            return args.getString(KEY_INITIAL_TEMPLATE);
        }
        return null;
    }

    /**
     * Returns the raw string. When it holds a JSON array, conventJsonStringToListData can turn it
     * into a list.
     */
    public static String fetchInitialTemplateList(Bundle args) {
        if (args != null && args.containsKey(KEY_INITIAL_TEMPLATE_LIST)) {
            return args.getString(KEY_INITIAL_TEMPLATE_LIST);
        }
        return null;
    }

    public static String fetchInitialUrl(Bundle args) {
        if (args != null && args.containsKey(KEY_INITIAL_URL)) {
            return args.getString(KEY_INITIAL_URL);
        }
        return null;
    }

    /**
     * The scene and subscene ints fall back to 0, as does the width.
     */
    public static int fetchReferScene(Bundle args) {
        if (args != null && args.containsKey(KEY_REFER_SCENE)) {
            return args.getInt(KEY_REFER_SCENE);
        }
        return 0;
    }

    public static int fetchReferSubscene(Bundle args) {
        if (args != null && args.containsKey(KEY_REFER_SUBSCENE)) {
            return args.getInt(KEY_REFER_SUBSCENE);
        }
        return 0;
    }

    public static int fetchScene(Bundle args) {
        if (args != null && args.containsKey(KEY_SCENE)) {
            return args.getInt(KEY_SCENE);
        }
        return 0;
    }

    /**
     * Returns the raw string with no parsing.
     */
    public static String fetchSceneCommData(Bundle args) {
        if (args != null && args.containsKey(KEY_SCENE_COMM_DATA)) {
            return args.getString(KEY_SCENE_COMM_DATA);
        }
        return null;
    }

    /**
     * Falls back to -1, unlike the other int options, which fall back to 0.
     */
    public static int fetchSceneTheme(Bundle args) {
        if (args != null && args.containsKey(KEY_SCENE_THEME)) {
            return args.getInt(KEY_SCENE_THEME);
        }
        return -1;
    }

    /**
     * Falls back to 100 when the key is absent.
     */
    public static int fetchSceneTitlePos(Bundle args) {
        if (args != null && args.containsKey(KEY_SCENE_TITLE_POS)) {
            return args.getInt(KEY_SCENE_TITLE_POS);
        }
        return 100;
    }

    public static int fetchSubscene(Bundle args) {
        if (args != null && args.containsKey(KEY_SUBSCENE)) {
            return args.getInt(KEY_SUBSCENE);
        }
        return 0;
    }
}
