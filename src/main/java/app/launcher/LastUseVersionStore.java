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

    public void saveLastUseVersion(Context context) {
        String version = getAppVersionName(context);
        SharedPreferencesUtil.getInstance().setString(context, "LAST_USE_VERSION", version);
    }

    public String getAppVersionName(Context context){
        String versionName = packagehelper.AppInfo.getVersionName(context);
        return versionName;
    }

    public String getAppChannel(Context context){
        String channel = packagehelper.AppInfo.getChannel(context);
        return channel;
    }

    public int getAppVersionCode(Context context){
        int versionCode = packagehelper.AppInfo.getVersionCode(context);
        return versionCode;
    }
}
