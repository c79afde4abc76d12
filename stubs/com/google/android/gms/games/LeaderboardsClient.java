/*
 * Stand-in for the Play Games SDK (see PlayGamesStandIn): keeps each leaderboard's best score
 * and returns the leaderboard screen's intent.
 */
package com.google.android.gms.games;

import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public static final ComponentName LEADERBOARD_SCREEN =
            new ComponentName("com.google.android.play.games", "com.google.android.play.games.LeaderboardActivity");

    public void submitScore(String leaderboardId, long score) {
        PlayGamesStandIn.scores.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId, int timeSpan) {
        return Tasks.forResult(new Intent().setComponent(LEADERBOARD_SCREEN)
                .putExtra("leaderboard_id", leaderboardId)
                .putExtra("time_span", timeSpan));
    }
}
