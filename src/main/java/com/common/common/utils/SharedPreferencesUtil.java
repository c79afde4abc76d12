/*
 * Wraps Android SharedPreferences behind one shared instance: each getter and setter opens its
 * file through prefs(), which falls back to the tracked activity context when given null, and each
 * read goes through read(), so a type mismatch yields the caller's default.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.function.Supplier;

import core.ActivityStackHolder;

/**
 * The SDK's preferences: one file for plain keys and one file per tag. A read of one type where
 * another type is stored under the same key gives the default.
 */
public class SharedPreferencesUtil {
    /**
     * File name for the untagged keys; the tagged methods use the tag itself as the file name, so
     * a tag equal to this name shares these keys.
     */
    private static final String DEFAULT_FILE = "common_sdk_prefs";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    private SharedPreferencesUtil() {
    }

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context, String file) {
        // A null context falls back to ActivityStackHolder's; if both are null, the next line
        // throws NullPointerException.
        Context ctx = context != null ? context : ActivityStackHolder.getContext();
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * The value the reader gets, or the default where the key holds another type.
     */
    private static <T> T read(Supplier<T> reader, T defaultValue) {
        try {
            // SharedPreferences throws ClassCastException when the stored type differs; this turns
            // it into the default. Example: after setInt("k", 5), getString("k", "x") returns "x".
            return reader.get();
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public String getString(Context context, String key, String defaultValue) {
        return read(() -> prefs(context, DEFAULT_FILE).getString(key, defaultValue), defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getString(null, key, defaultValue);
    }

    public void setString(Context context, String key, String value) {
        // apply() updates memory at once and writes the file in the background, so a read right
        // after sees the new value, but the write can be lost if the process dies first.
        prefs(context, DEFAULT_FILE).edit().putString(key, value).apply();
    }

    public void setString(String key, String value) {
        setString(null, key, value);
    }

    public int getInt(Context context, String key, int defaultValue) {
        return read(() -> prefs(context, DEFAULT_FILE).getInt(key, defaultValue), defaultValue);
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

    /**
     * Booleans only live in the default file and always use the fallback context.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return read(() -> prefs(null, DEFAULT_FILE).getBoolean(key, defaultValue), defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs(null, DEFAULT_FILE).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes the key from the default file only; tagged files keep theirs.
     */
    public void removeSharePrefParam(String key) {
        prefs(null, DEFAULT_FILE).edit().remove(key).apply();
    }

    /**
     * Each tag is its own file, so the same key under two tags holds two separate values.
     */
    public String getStringWithTag(String tag, String key, String defaultValue) {
        return read(() -> prefs(null, tag).getString(key, defaultValue), defaultValue);
    }

    public void setStringWithTag(String tag, String key, String value) {
        prefs(null, tag).edit().putString(key, value).apply();
    }

    public int getIntWithTag(String tag, String key, int defaultValue) {
        return read(() -> prefs(null, tag).getInt(key, defaultValue), defaultValue);
    }

    public void setIntWithTag(String tag, String key, int value) {
        prefs(null, tag).edit().putInt(key, value).apply();
    }

    public long getLongWithTag(String tag, String key, long defaultValue) {
        return read(() -> prefs(null, tag).getLong(key, defaultValue), defaultValue);
    }

    public void setLongWithTag(String tag, String key, long value) {
        prefs(null, tag).edit().putLong(key, value).apply();
    }
}
