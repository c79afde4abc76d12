/*
 * Reads online parameters. The online-config sync is not part of this build, so they come from
 * the SDK's settings (FeatureFlags.getOnlineConfigParams).
 */
package com.common.localnotify;

import com.common.common.FeatureFlags;

public final class RemoteConfigHelper {
    public static final RemoteConfigHelper INSTANCE = new RemoteConfigHelper();

    private RemoteConfigHelper() {
    }

    public String getString(String key) {
        return FeatureFlags.getOnlineConfigParams(key);
    }
}
