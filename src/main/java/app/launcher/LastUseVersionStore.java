/*
 * Singleton that reads the app's version name, channel and version code through
 * packagehelper.AppInfo, and can save the current version name in shared preferences under
 * LAST_USE_VERSION.
 */
package app.launcher;

import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;

public class LastUseVersionStore{

    private static LastUseVersionStore instance;

    private LastUseVersionStore() {
    }

    public static LastUseVersionStore getInstance() {
        if (instance == null) {
            instance = new LastUseVersionStore();
        }
        return instance;
    }

    /**
     * Overwrites any earlier value, so the stored name is the version that made the latest call.
     */
    public void saveLastUseVersion(Context context) {
        String version = getAppVersionName(context);
        SharedPreferencesUtil.getInstance().setString(context, "LAST_USE_VERSION", version);
    }

    public String getAppVersionName(Context context){
        return packagehelper.AppInfo.getVersionName(context);
    }

    public String getAppChannel(Context context){
        return packagehelper.AppInfo.getChannel(context);
    }

    public int getAppVersionCode(Context context){
        return packagehelper.AppInfo.getVersionCode(context);
    }
}
