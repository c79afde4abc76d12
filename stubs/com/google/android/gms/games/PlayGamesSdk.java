/*
 * Stand-in for the Play Games SDK's start call (see PlayGamesStandIn).
 */
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
