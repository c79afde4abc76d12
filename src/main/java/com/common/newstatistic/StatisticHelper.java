/*
 * Creates one shared instance on first request and reports device facts for statistics. Each
 * getSystemInfo call builds a new map holding only the brand.
 */
package com.common.newstatistic;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class StatisticHelper {
    private static StatisticHelper instance;

    private StatisticHelper() {
    }

    public static synchronized StatisticHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticHelper();
        }
        return instance;
    }

    /**
     * The device facts sent with statistics: "_brand".
     */
    public Map<String, Object> getSystemInfo() {
        // A new map on each call, so a caller can add keys without changing what other callers
        // get.
        Map<String, Object> info = new HashMap<>();
        info.put("_brand", Build.BRAND);
        return info;
    }
}
