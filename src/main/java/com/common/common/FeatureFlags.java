package com.common.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;

import core.ConfigReader;

public class FeatureFlags {

    /**
     * The online parameter by key. The online-config sync is not part of this build, so the
     * parameters come from the SDK's settings; "" when unset.
     */
    public static String getOnlineConfigParams(String key) {
        return ConfigReader.getString(key, "");
    }

    public static boolean isAdsABTest() {
        return ConfigReader.getBoolean("ADS_AB_TEST", false);
    }

    /**
     * True while the installed version is the one first installed (no update since).
     */
    public static boolean isInstallVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
