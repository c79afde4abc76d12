/*
 * Reads the open-app payload that LocalNotifyRunner puts on a notification's content intent.
 */
package com.common.localnotify;

import android.content.Intent;

public final class LocalNotifyIntentParser {
    public static final String EXTRA_OPEN_APP_INFO = "ln_open_app_info";
    private static final LocalNotifyIntentParser instance = new LocalNotifyIntentParser();

    public static LocalNotifyIntentParser getInstance() {
        return instance;
    }

    /**
     * The payload JSON, or null when the intent has none.
     */
    public String getOpenAppInfo(Intent intent) {
        return intent.getStringExtra(EXTRA_OPEN_APP_INFO);
    }
}
