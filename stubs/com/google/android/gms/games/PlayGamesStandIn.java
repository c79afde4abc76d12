/*
 * Stand-in for the Play Games services that no registry serves as a jar (a sign-in service, not
 * rebuilt here): the state of the player on this device, which the host (the example, a test)
 * sets up, and what the game sent to the service. The clients below answer from it.
 */
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlayGamesStandIn {
    /**
     * How an interactive sign-in prompt ends.
     */
    public enum Prompt { SIGN_IN, CANCEL, FAIL }

    public static boolean authenticated;
    public static Prompt prompt = Prompt.SIGN_IN;
    public static boolean playerLoadFails;
    public static String playerId = "g0000000001";
    public static String displayName = "Player";
    public static int promptCount;

    public static final Map<String, Long> scores = new HashMap<>();
    public static final Set<String> unlocked = new HashSet<>();
    public static final Map<String, Integer> steps = new HashMap<>();

    public static void reset() {
        authenticated = false;
        prompt = Prompt.SIGN_IN;
        playerLoadFails = false;
        promptCount = 0;
        scores.clear();
        unlocked.clear();
        steps.clear();
    }
}
