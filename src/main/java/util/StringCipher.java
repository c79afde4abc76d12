package util;

import app.launcher.AesUtil;

/**
 * Hides text in the logs and reads hidden settings, through AesUtil.
 */
public class StringCipher {

    public static String encrypt(String text) {
        return AesUtil.encrypt(text, "");
    }

    public static String decrypt(String key, String text) {
        return AesUtil.decrypt(text, key, null);
    }
}
