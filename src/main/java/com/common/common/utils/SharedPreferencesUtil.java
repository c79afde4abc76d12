package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import core.ActivityStackHolder;

/**
 * The SDK's preferences: one file for plain keys and one file per tag. A read of one type where
 * another type is stored under the same key gives the default.
 */
public class SharedPreferencesUtil {
    private static final String DEFAULT_FILE = "common_sdk_prefs";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    private SharedPreferencesUtil() {
    }

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context, String file) {
        Context ctx = context != null ? context : ActivityStackHolder.getContext();
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private String read(SharedPreferences prefs, String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    private int read(SharedPreferences prefs, String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    private long read(SharedPreferences prefs, String key, long defaultValue) {
        try {
            return prefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    private boolean read(SharedPreferences prefs, String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public String getString(Context context, String key, String defaultValue) {
        return read(prefs(context, DEFAULT_FILE), key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getString(null, key, defaultValue);
    }

    public void setString(Context context, String key, String value) {
        prefs(context, DEFAULT_FILE).edit().putString(key, value).apply();
    }

    public void setString(String key, String value) {
        setString(null, key, value);
    }

    public int getInt(Context context, String key, int defaultValue) {
        return read(prefs(context, DEFAULT_FILE), key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return getInt(null, key, defaultValue);
    }

    public void setInt(Context context, String key, int value) {
        prefs(context, DEFAULT_FILE).edit().putInt(key, value).apply();
    }

    public void setInt(String key, int value) {
        setInt(null, key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return read(prefs(null, DEFAULT_FILE), key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs(null, DEFAULT_FILE).edit().putBoolean(key, value).apply();
    }

    public void removeSharePrefParam(String key) {
        prefs(null, DEFAULT_FILE).edit().remove(key).apply();
    }

    public String getStringWithTag(String tag, String key, String defaultValue) {
        return read(prefs(null, tag), key, defaultValue);
    }

    public void setStringWithTag(String tag, String key, String value) {
        prefs(null, tag).edit().putString(key, value).apply();
    }

    public int getIntWithTag(String tag, String key, int defaultValue) {
        return read(prefs(null, tag), key, defaultValue);
    }

    public void setIntWithTag(String tag, String key, int value) {
        prefs(null, tag).edit().putInt(key, value).apply();
    }

    public long getLongWithTag(String tag, String key, long defaultValue) {
        return read(prefs(null, tag), key, defaultValue);
    }

    public void setLongWithTag(String tag, String key, long value) {
        prefs(null, tag).edit().putLong(key, value).apply();
    }
}
