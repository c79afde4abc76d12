package core;

import android.os.Bundle;

import appinfo.PackageInfoHelper;

/**
 * The SDK's static settings: the app manifest's meta-data. A value given in the manifest as a
 * number or a boolean is read back by any of the getters.
 */
public class ConfigReader {

    private static Object get(String key) {
        try {
            Bundle metaData = PackageInfoHelper.getApplicationInfo(ActivityStackHolder.getContext()).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public static int getInt(String key, int defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return app.launcher.StringUtil.parseInt(value == null ? null : String.valueOf(value), defaultValue);
    }
}
