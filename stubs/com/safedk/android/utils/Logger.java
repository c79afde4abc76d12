/*
 * Stand-in for the SafeDK build-time marker: it logs each marked call.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
