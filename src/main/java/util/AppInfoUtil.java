/*
 * Eagerly created singleton that reports the app's version code, as read through AppInfo, in
 * string form.
 */
package util;

import android.content.Context;

import packagehelper.AppInfo;

public class AppInfoUtil {
    private static final AppInfoUtil instance = new AppInfoUtil();

    public static AppInfoUtil getInstance() {
        return instance;
    }

    /**
     * The app's version code as text.
     */
    public String getAppVersion(Context context) {
        return String.valueOf(AppInfo.getVersionCode(context));
    }
}
