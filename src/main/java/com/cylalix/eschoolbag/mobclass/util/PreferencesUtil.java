/*
 * Reads and writes typed values in one private preferences file; each call looks the file up again
 * through getPrefs, so this class holds no state of its own.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylalix.eschoolbag.mobclass.AppContext;

/**
 * SharedPreferences 读写。context 为 null 时用 AppContext 的 context；两者都没有时读返回默认值，写不做。
 */
public class PreferencesUtil {
    /**
     * All keys share this file, so a key reused with a different type collides.
     */
    private static final String PREFS_NAME = "mobclass";

    private static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringData(Context context, String key) {
        SharedPreferences sp = getPrefs(context);
        // A missing key reads as an empty string, not null.
        return sp == null ? "" : sp.getString(key, "");
    }

    public static void setStringData(Context context, String key, String value) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following read already sees the new value.
            sp.edit().putString(key, value).apply();
        }
    }

    public static void removeStringData(Context context, String key) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            // Once a key is removed, later reads fall back to their defaults.
            sp.edit().remove(key).apply();
        }
    }

    public static int getIntData(Context context, String key) {
        return getIntData(context, key, 0);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type.
     */
    public static int getIntData(Context context, String key, int defValue) {
        SharedPreferences sp = getPrefs(context);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void setIntData(Context context, String key, int value) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    /**
     * Returns a boxed Long, but neither branch yields null.
     */
    public static Long getLongData(Context context, String key) {
        SharedPreferences sp = getPrefs(context);
        return sp == null ? 0L : sp.getLong(key, 0L);
    }

    public static void setLongData(Context context, String key, long value) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static boolean getBooleanData(Context context, String key) {
        SharedPreferences sp = getPrefs(context);
        // A missing key, or no preferences available, reads as false.
        return sp != null && sp.getBoolean(key, false);
    }

    public static void setBooleanData(Context context, String key, boolean value) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }
}
