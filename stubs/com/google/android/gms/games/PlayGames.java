/*
 * Stand-in for the Play Games SDK's client factory (see PlayGamesStandIn).
 */
package com.google.android.gms.games;

import android.app.Activity;

/**
 * Ignores the activity argument, unlike the SDK, which binds each client to it.
 */
public class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }
}
