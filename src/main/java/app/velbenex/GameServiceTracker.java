/*
 * Singleton that reports Play Games sign-in steps and achievement progress, all under the single
 * event name game_service and told apart by an action key.
 */
package app.velbenex;

import java.util.HashMap;

import app.launcher.EventReporter;

/**
 * Play Games analytics: sign-in start, success, failure and cancel, and achievements.
 */
public class GameServiceTracker {
    private static final GameServiceTracker instance = new GameServiceTracker();

    public static GameServiceTracker getInstance() {
        return instance;
    }

    /**
     * Writes type and action into the caller's map, replacing any earlier keys with those names,
     * then sends it.
     */
    private void report(String action, HashMap<String, Object> params) {
        params.put("type", "google");
        params.put("action", action);
        EventReporter.reportEvent("game_service", params);
    }

    public void reportSignInStart() {
        report("signInStart", new HashMap<>());
    }

    public void reportSignInSuccess() {
        report("signInSuccess", new HashMap<>());
    }

    public void reportSignInFailed(String msg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("msg", msg);
        report("signInFailed", params);
    }

    public void reportSignInCancelled() {
        // The action sent for a cancel is "signInCancel".
        report("signInCancel", new HashMap<>());
    }

    public void reportAchievement(int achievementType, String achievementId, String openId, int stepCount) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("achievementType", achievementType);
        params.put("achievementId", achievementId);
        params.put("openId", openId);
        // The step count goes under the key "steps".
        params.put("steps", stepCount);
        report("achievement", params);
    }
}
