package app.velbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleGameServiceProvider;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGamesStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

import example.Host;
import example.HostActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleGameServiceTest {
    private Activity activity;
    private ShadowPackageManager pm;
    private GoogleGameServiceProvider games;

    @Before
    public void setUp() throws Exception {
        // A new app process: no provider state, nothing signed in on the stand-in.
        Field instance = GoogleGameService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PlayGamesStandIn.reset();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Play Games counts as installed by default; tests remove the package to reach the
        // not-installed paths.
        pm.installPackage(packageInfo());
        pm.addActivityIfNotPresent(LeaderboardsClient.LEADERBOARD_SCREEN);
        pm.addActivityIfNotPresent(AchievementsClient.ACHIEVEMENTS_SCREEN);
        games = new GoogleGameServiceDelegate();
        games.init(activity);
    }

    private String signIn() {
        // A one-element array lets the anonymous callback hand back a result, and the wait ends
        // once either branch sets it. A failure yields only its code as text.
        String[] result = new String[1];
        games.signIn(new GameServiceSignInCallback() {
            public void onSignInSuccess(String userInfo) { result[0] = "success " + userInfo; }
            public void onSignInFailed(int code, String msg) { result[0] = String.valueOf(code); }
        });
        // Answers come back on the main thread, so its looper must run until a callback fires.
        Host.waitFor("sign-in", () -> result[0] != null);
        return result[0];
    }

    @Test
    public void signedInPlayerComesBackAsUserInfo() {
        PlayGamesStandIn.authenticated = true;
        String result = signIn();
        assertTrue(result, result.startsWith("success {\"type\":\"GOOGLE\",\"userId\":\"g0000000001\""));
        // A successful sign-in gives account status 1, while a failed player load below gives 2;
        // an authenticated player sees no prompt.
        assertEquals(1, games.getAccountStatus());
        assertEquals(result.substring("success ".length()), games.getUserInfo());
        assertEquals(0, PlayGamesStandIn.promptCount);
    }

    @Test
    public void signInFailuresHaveTheirCodes() {
        // Codes observed: 1001 when the Play Games package is missing, 1003 when the prompt fails,
        // and 1002 when the prompt succeeds but loading the player fails.
        pm.removePackage("com.google.android.play.games");
        assertEquals("1001", signIn());
        pm.installPackage(packageInfo());

        PlayGamesStandIn.prompt = PlayGamesStandIn.Prompt.FAIL;
        assertEquals("1003", signIn());
        PlayGamesStandIn.prompt = PlayGamesStandIn.Prompt.SIGN_IN;
        PlayGamesStandIn.playerLoadFails = true;
        assertEquals("1002", signIn());
        assertEquals(2, games.getAccountStatus());
    }

    private static PackageInfo packageInfo() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.play.games";
        info.versionCode = 1;
        return info;
    }

    @Test
    public void cancelsCountUpToTheLimit() {
        PlayGamesStandIn.prompt = PlayGamesStandIn.Prompt.CANCEL;
        // Each cancel returns 1005 and raises gps_user_cancel_login_count: 1, then 2, then 3.
        for (int i = 1; i <= 3; i++) {
            assertEquals("1005", signIn());
            assertEquals(i, SharedPreferencesUtil.getInstance().getInt("gps_user_cancel_login_count", 0));
        }
        // With the count at 3, the fourth call returns 1004 without prompting, so only three
        // prompts appear.
        assertEquals("1004", signIn());
        assertEquals(3, PlayGamesStandIn.promptCount);
    }

    @Test
    public void scoresGoToTheMappedLeaderboard() {
        PlayGamesStandIn.authenticated = true;
        signIn();
        games.updateScore("level_score", 900);
        games.updateScore("no_such_board", 5);
        // Only level_score maps to a leaderboard id; the unknown name is dropped, and scores are
        // stored as longs.
        assertEquals(java.util.Map.of("CgkIlevelscore", 900L), PlayGamesStandIn.scores);
    }

    @Test
    public void leaderboardOpensOnceSignedIn() {
        ShadowActivity shadow = shadowOf(activity);
        // Called while signed out, it shows one sign-in prompt and starts no screen.
        games.showLeaderboards("level_score", 1);
        Host.idle();
        assertEquals(1, PlayGamesStandIn.promptCount);
        assertNull(shadow.getNextStartedActivityForResult());

        // Time span 3 starts nothing, while span 1 opens the leaderboard with request code 9002
        // and carries the mapped id and span as extras.
        games.showLeaderboards("level_score", 3);
        Host.idle();
        assertNull(shadow.getNextStartedActivityForResult());
        games.showLeaderboards("level_score", 1);
        Host.idle();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(9002, started.requestCode);
        assertEquals("CgkIlevelscore", started.intent.getStringExtra("leaderboard_id"));
        assertEquals(1, started.intent.getIntExtra("time_span", -1));
        games.showLeaderboards("no_such_board", 1);
        Host.idle();
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void withoutPlayGamesTheInstallDialogShows() {
        PlayGamesStandIn.authenticated = true;
        signIn();
        // Once signed in, removing Play Games makes the leaderboard call show an install dialog
        // instead of the screen.
        pm.removePackage("com.google.android.play.games");
        games.showLeaderboards("level_score", 0);
        Host.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button closes the dialog without starting a leaderboard screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(!dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void achievementsUnlockIncrementAndShow() {
        games.unlockAchievements(0, "first_win", 0);
        games.unlockAchievements(1, "collector", 5);
        games.unlockAchievements(2, "other", 1);
        assertEquals(java.util.Set.of("first_win"), PlayGamesStandIn.unlocked);
        assertEquals(java.util.Map.of("collector", 5), PlayGamesStandIn.steps);
        games.showAchievements();
        Host.idle();
        assertEquals(9003, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The achievements entrance stays hidden until the isShowAchievements setting reads true.
        assertEquals(false, games.getShowAchievementsEntrance());
        Host.setting("isShowAchievements", "true");
        assertEquals(true, games.getShowAchievementsEntrance());
    }
}
