/*
 * Stateless facade that forwards every provider call, with its arguments unchanged, to the shared
 * GoogleGameService singleton. All delegate objects therefore share one sign-in state, callback
 * and set of clients.
 */
package app.velbenex;

import android.app.Activity;
import android.content.Intent;

import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleGameServiceProvider;

/**
 * 代理类，屏蔽GameService的存在，所有调用均转入GameService实例，
 * 对上文呈现GoogleGameServiceProvider的接口形式。
 */
public class GoogleGameServiceDelegate implements GoogleGameServiceProvider {

    @Override
    public void init(Activity activity) {
        // Any delegate call creates the singleton if needed. init must still run first, since the
        // service's other methods depend on the activity it stores.
        GoogleGameService.getInstance().init(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleGameService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        GoogleGameService.getInstance().onResume();
    };

    @Override
    public void signIn(GameServiceSignInCallback signInCallback) {
        // Each call replaces the service's stored callback, so only the latest caller hears
        // sign-in results, including sign-ins started by showLeaderboards.
        GoogleGameService.getInstance().signIn(signInCallback);
    }

    @Override
    public void signOut() {
        GoogleGameService.getInstance().signOut();
    }

    @Override
    public String getUserInfo() {
        return GoogleGameService.getInstance().getUserInfo();
    }

    @Override
    public void updateScore(String boardId, int score) {
        GoogleGameService.getInstance().updateScore(boardId, score);
    }

    @Override
    public void showLeaderboards(String leaderboard_id, int fromWhere) {
        // The second argument becomes the service's time span, which only accepts 0 to 2.
        GoogleGameService.getInstance().showLeaderboards(leaderboard_id, fromWhere);
    }

    @Override
    public void showAchievements() {
        GoogleGameService.getInstance().showAchievements();
    }

    @Override
    public boolean getShowAchievementsEntrance() {
        return GoogleGameService.getInstance().getShowAchievementsEntrance();
    }

    @Override
    public void unlockAchievements(int achievementType, String achievementId, int stepCount) {
        GoogleGameService.getInstance().unlockAchievements(achievementType, achievementId, stepCount);
    }

    @Override
    public int getAccountStatus() {
        return GoogleGameService.getInstance().getAccountStatus();
    }


}
