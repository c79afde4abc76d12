/*
 * Static readers for the device id, the default locale's language and tag, and the network country
 * code; the id and country readers return "" rather than null when no context or value is there.
 */
package com.common.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

import core.ActivityStackHolder;

public class DevicesUtils {

    /**
     * The device's Android id; the argument is not read.
     */
    public static String getDeviceId(boolean refresh) {
        Context context = ActivityStackHolder.getContext();
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Reads the JVM default locale, not the context's configuration, so the argument is unused;
     * e.g. "en" for en_US.
     */
    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Language and country, e.g. "en_US".
     */
    public static String getMobileLanguages(Context context) {
        return Locale.getDefault().toString();
    }

    public static String getNetworkCountryIso(Context context) {
        // Gives "" when there is no context, no telephony service, or no value from it.
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        return iso == null ? "" : iso;
    }
}
