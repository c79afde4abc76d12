/*
 * Stand-in for the Play Games SDK (see PlayGamesStandIn): keeps unlocked achievements and
 * incremented steps, and returns the achievements screen's intent.
 */
package com.google.android.gms.games;

import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    public static final ComponentName ACHIEVEMENTS_SCREEN =
            new ComponentName("com.google.android.play.games", "com.google.android.play.games.AchievementsActivity");

    public void unlock(String achievementId) {
        PlayGamesStandIn.unlocked.add(achievementId);
    }

    public void increment(String achievementId, int numSteps) {
        PlayGamesStandIn.steps.merge(achievementId, numSteps, Integer::sum);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent().setComponent(ACHIEVEMENTS_SCREEN));
    }
}
