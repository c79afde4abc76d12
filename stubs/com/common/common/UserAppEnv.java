/*
 * Stand-in for the SDK's native library (jniCall). Call "3" encodes a login request's JSON for
 * the server; here that is Base64, which the stand-in login server (loginserver.LoginServer)
 * reads back.
 */
package com.common.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class UserAppEnv {
    private static final UserAppEnv env = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return env;
    }

    public String jniCall(String method, String data) {
        if ("3".equals(method)) {
            return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        throw new UnsupportedOperationException("jniCall " + method);
    }
}
