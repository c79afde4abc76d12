/*
 * Reads the useAppCommonInfoPage config flag, defaulting to false.
 */
package app.launcher;

import core.ConfigReader;

public class CommonInfoPageSwitch {
    public static boolean isCommonInfoPageEnabled() {
        return ConfigReader.getBoolean("useAppCommonInfoPage", false);
    }
}
