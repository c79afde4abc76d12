/*
 * One shared instance that reports the first locale of the context's resource configuration.
 */
package com.common.common.utils;

import android.content.Context;

public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    /**
     * The app's current locale, e.g. "en_US".
     */
    public String getLocale(Context context) {
        // getLocales() needs API level 24 or later; index 0 is the highest-priority locale.
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }
}
