/*
 * Routes typed reads and writes of named preference groups either to the host's PrefInterface or
 * to Android SharedPreferences. Each method checks VideoSDK.isSupportCustomPref() and
 * VideoSDK.getPrefInterface() at call time, so switching that setting moves later calls to the
 * other store without carrying data across. On the SharedPreferences path the group name becomes
 * the private file name, and each write opens its own editor and commits one key.
 */
package com.qihoo360.videosdk.status.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.videosdk.VideoSDK;
import com.qihoo360.videosdk.export.PrefInterface;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PrefStore {

    /**
     * The interface is fetched a second time after the check; if it has become null by then, the
     * value is dropped rather than written to SharedPreferences.
     */
    public static void putInt(Context context, String key, int value, String PREFERENCE_NAME) {
        if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
            PrefInterface pref = VideoSDK.getPrefInterface();
            if (pref != null) {
                pref.setInt(context, key, value, PREFERENCE_NAME);
            }
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putInt(key, value);
                    // commit() stores the change synchronously on the calling thread and returns a
                    // boolean that is not checked here.
                    editor.commit();
                }
            }
        }
    }

    /**
     * Same routing as putInt; values written as long must be read back with getLong, since
     * SharedPreferences keeps the stored type.
     */
    public static void putLong(Context context, String key, long value, String PREFERENCE_NAME) {
        if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
            PrefInterface pref = VideoSDK.getPrefInterface();
            if (pref != null) {
                pref.setLong(context, key, value, PREFERENCE_NAME);
            }
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putLong(key, value);
                    editor.commit();
                }
            }
        }
    }

    /**
     * On the SharedPreferences path a null value removes the key, so getString then returns the
     * caller's default.
     */
    public static void putString(Context context, String key, String value, String PREFERENCE_NAME) {
        if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
            PrefInterface pref = VideoSDK.getPrefInterface();
            if (pref != null) {
                pref.setString(context, key, value, PREFERENCE_NAME);
            }
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putString(key, value);
                    editor.commit();
                }
            }
        }
    }

    public static void putBoolean(Context context, String key, boolean value, String PREFERENCE_NAME) {
        if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
            PrefInterface pref = VideoSDK.getPrefInterface();
            if (pref != null) {
                pref.setBoolean(context, key, value, PREFERENCE_NAME);
            }
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putBoolean(key, value);
                    editor.commit();
                }
            }
        }
    }

    /**
     * On the custom path the interface's array is returned as is, possibly null; on the
     * SharedPreferences path the key set is copied into a new array sized to it, e.g. three stored
     * keys give a length-3 array in the map's iteration order.
     */
    public static String[] getKeys(Context context, String PREFERENCE_NAME) {
        if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
            PrefInterface pref = VideoSDK.getPrefInterface();
            if (pref != null) {
                return pref.getKeys(context, PREFERENCE_NAME);
            }
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            if (sp != null) {
                Map<String, ?> map = sp.getAll();
                if (map != null) {
                    Set<String> keys = map.keySet();
                    if (keys != null) {
                        String[] keys_array = new String[keys.size()];
                        Iterator<String> iterator = keys.iterator();
                        int index = 0;
                        while (iterator.hasNext()) {
                            keys_array[index] = iterator.next();
                            index++;
                        }
                        return keys_array;

                    }
                }
            }
        }
        // Reached when the re-fetched interface is null or a null map or key set was met, so
        // callers must check for null as well as an empty array.
        return null;
    }

    /**
     * value starts at defaultValue, so it is returned unchanged when the re-fetched interface is
     * null; on the SharedPreferences path getInt throws ClassCastException if the key holds
     * another type.
     */
    public static int getInt(Context context, String key, int defaultValue, String PREFERENCE_NAME) {
        int value = defaultValue;
        if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
            PrefInterface pref = VideoSDK.getPrefInterface();
            if (pref != null) {
                value = pref.getInt(context, key, defaultValue, PREFERENCE_NAME);
            }
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            if (sp != null) {
                value = sp.getInt(key, defaultValue);
            }
        }
        return value;
    }

    /**
     * Follows getInt; a value stored by putInt under the same key is not widened, so on the
     * SharedPreferences path this throws ClassCastException instead of returning it.
     */
    public static long getLong(Context context, String key, long defaultValue, String PREFERENCE_NAME) {
        long value = defaultValue;
        if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
            PrefInterface pref = VideoSDK.getPrefInterface();
            if (pref != null) {
                value = pref.getLong(context, key, defaultValue, PREFERENCE_NAME);
            }
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            if (sp != null) {
                value = sp.getLong(key, defaultValue);
            }
        }
        return value;
    }

    /**
     * Follows getInt; the default may be null, which the status classes pass to mean nothing
     * stored.
     */
    public static String getString(Context context, String key, String defaultValue, String PREFERENCE_NAME) {
        String value = defaultValue;
        if (VideoSDK.isSupportCustomPref() && VideoSDK.getPrefInterface() != null) {
            PrefInterface pref = VideoSDK.getPrefInterface();
            if (pref != null) {
                value = pref.getString(context, key, defaultValue, PREFERENCE_NAME);
            }
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            if (sp != null) {
                value = sp.getString(key, defaultValue);
            }
        }
        return value;
    }
}
