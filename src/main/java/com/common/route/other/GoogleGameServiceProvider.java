/*
 * Declares a contract only, with no behaviour of its own. An implementation gets the activity in
 * init and the activity's results and resumes through onActivityResult and onResume. signIn
 * reports back through GameServiceSignInCallback.
 */
package com.common.route.other;

import android.app.Activity;
import android.content.Intent;

/**
 * The Play Games provider the game calls: sign-in, leaderboards and achievements.
 */
public interface GoogleGameServiceProvider {
    void init(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void signIn(GameServiceSignInCallback callback);

    void signOut();

    String getUserInfo();

    void updateScore(String gameId, int score);

    void showLeaderboards(String gameId, int timeSpan);

    void showAchievements();

    boolean getShowAchievementsEntrance();

    void unlockAchievements(int achievementType, String achievementId, int stepCount);

    int getAccountStatus();
}
