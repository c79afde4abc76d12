/*
 * Wraps the Play Games SDK as one process-wide singleton behind the provider interface. init
 * stores the activity, initializes the SDK and reads whether leaderboards are on. signIn checks a
 * persisted cancel counter, then asks the SDK whether the player is already authenticated and
 * falls back to interactive sign-in. Both success paths go through onConnected, which creates the
 * leaderboard and player clients and loads the current player into userInfo and accountStatus.
 * Leaderboard, achievement and sign-in steps report analytics events, and results reach the caller
 * through the stored sign-in callback, with numeric failure codes.
 */
package app.velbenex;

import network.NetworkUtil;

import core.ConfigReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.launcher.EventReporter;
import app.launcher.StringUtil;

import com.common.common.FeatureFlags;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.gameservice.LeaderboardsXmlUtil;
import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleGameServiceProvider;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

import java.util.HashMap;

/**
 * GPG平台实现
 */
public class GoogleGameService implements GoogleGameServiceProvider {

    /**
     * Created lazily in getInstance. It is volatile so the double-checked lock hands other threads
     * a fully built object.
     */
    private static volatile GoogleGameService instance;

    /**
     * Private so getInstance is the only way to get the object.
     */
    private GoogleGameService() {}

    /**
     * Set by init. The install check, the dialogs and the SDK client lookups all use it as their
     * context.
     */
    private Activity activity;

    /**
     * Set to 1 only after a successful player load and to 2 on sign-in failure paths. Nothing here
     * sets it back to 0.
     */
    private int accountStatus = 0; // 0:未登陆 1:已经登陆 2:登陆失败

    /**
     * Stays null until the first successful player load. It is not cleared by later failures.
     */
    private UserInfo userInfo;
    private PlayersClient playersClient;
    /**
     * Set in init from the GameServiceType config. It gates both score submission and leaderboard
     * display.
     */
    private boolean hasLeaderBoards = false;

    /**
     * Non-null only between onConnected and disconnect. updateScore skips the submit while it is
     * null, and showLeaderboards asks for sign-in instead.
     */
    private LeaderboardsClient leaderboardsClient;


    /**
     * Holds the callback from the most recent signIn. It also receives the results of sign-ins
     * started from showLeaderboards.
     */
    private GameServiceSignInCallback signInCallback;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from creating two objects.
     */
    public static GoogleGameService getInstance() {
        if (instance == null) {
            synchronized (GoogleGameService.class) {
                if (instance == null) {
                    instance = new GoogleGameService();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Activity activity) {
        logDebug("init");
        this.activity = activity;
        PlayGamesSdk.initialize(activity);

        // The int is turned into text and tested for the digit 1, so 1, 10 or 21 all enable
        // leaderboards. If the reader returns the default 1, the check passes.
        String gameService = "" + ConfigReader.getInt("GameServiceType", 1);

        if (gameService.contains("1")) {
            hasLeaderBoards = true;
        }
    }

    /**
     * Does nothing, so the screens started with request codes 9002 and 9003 get no result handling
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Does nothing; sign-in state is not refreshed on resume.
     */
    @Override
    public void onResume() {

    }

    /**
     * Stores the callback first, so even an early failure below reports through it. It then either
     * fails at once or starts the silent-then-interactive sign-in flow.
     */
    @Override
    public void signIn(GameServiceSignInCallback callback) {
        logDebug("signIn with callback accountStatus " + accountStatus + " accountInfo " + userInfo);
        signInCallback = callback;

        // The online flag is parsed, with the local config value as the fallback passed in. Any
        // limit of 0 or below disables the check below.
        int cancelLimitCurrent = StringUtil.parseInt(FeatureFlags.getOnlineConfigParams("gps_cancel_limit"), ConfigReader.getInt("gps_cancel_limit", -1));
        // Counts sign-ins that ended with status code 4. It is incremented in
        // onCurrentPlayerLoaded and reset to 0 after a successful player load.
        int cancelCountCurrent = SharedPreferencesUtil.getInstance().getInt("gps_user_cancel_login_count", 0);

        logDebug("signIn with callback maxCancelCount " + cancelLimitCurrent + " curCancelCount " + cancelCountCurrent);

        // Example: a limit of 3 with a stored count of 3 fails with 1004 and starts no sign-in,
        // while a count of 2 proceeds. With a null callback this block is skipped, whatever the
        // count.
        if (signInCallback != null && cancelLimitCurrent > 0 && cancelCountCurrent >= cancelLimitCurrent) {
            GameServiceTracker.getInstance().reportSignInFailed("GPS user authentication cancellation limit exceeded.");
            signInCallback.onSignInFailed(1004, "GPS user authentication cancellation limit exceeded.");
            return;
        }
        GameServiceTracker.getInstance().reportSignInStart();

        // false marks a first attempt, so an unauthenticated result falls through to interactive
        // sign-in.
        startSignInIntent(false);
    }

    @Override
    public void updateScore(String gameId, int score) {
        logDebug("updateScore---hasLeaderBoards:" + hasLeaderBoards + "---score:" + score);
        HashMap<String,Object> paramMap = new HashMap<>();
        paramMap.put("type", "google");
        paramMap.put("action", "update");
        paramMap.put("value",score);
        EventReporter.reportEvent("leaderboard", paramMap);

        // The first event is sent for every call. The submit happens only when leaderboards are
        // enabled, a client exists (first in onConnected) and gameId is mapped.
        if (hasLeaderBoards && leaderboardsClient != null) {
            // Maps the caller's gameId to a leaderboard id through the XML helper. An unmapped id
            // shows a toast and submits nothing.
            String leaderboard_id = (String) LeaderboardsXmlUtil.getShareSDKInfo(activity).get(gameId);
            if (leaderboard_id == null) {
                UserApp.showToast( "gameId 对应排行榜id 为空");
                return;
            }

            // Only this doUpdate event marks an actual submit attempt, unlike the update event
            // above.
            HashMap<String,Object> param_Map = new HashMap<>();
            param_Map.put("type", "google");
            param_Map.put("action", "doUpdate");
            param_Map.put("value",score);
            EventReporter.reportEvent("leaderboard", param_Map);

            leaderboardsClient.submitScore(leaderboard_id, score);
        }
    }

    /**
     * Acts only when Play Games is installed and the id is non-empty. Type 0 unlocks and type 1
     * increments by stepCount. Other types are reported to the tracker but never sent to the SDK.
     */
    @Override
    public void unlockAchievements(int achievementType, String achievementId, int stepCount) {
        logDebug("unlockAchievements---type:" + achievementType + "---achievementId:" + achievementId + "---increment:" + stepCount);
        if (isPlayGamesInstalled() && !TextUtils.isEmpty(achievementId)) {
            // The tracker gets the player id when one is known, otherwise the literal default.
            String openId = "default";
            if (userInfo != null && userInfo.userId != null) {
                openId = userInfo.userId;
            }
            GameServiceTracker.getInstance().reportAchievement(achievementType, achievementId, openId, stepCount);

            if (achievementType == 0) {
                // 达成
                PlayGames.getAchievementsClient(activity).unlock(achievementId);
            } else if (achievementType == 1) {
                // 增量式
                PlayGames.getAchievementsClient(activity).increment(achievementId, stepCount);
            }
        }
    }


    /**
     * Checks run in this order: leaderboards on and activity set, Play Games installed (else the
     * install dialog), then signed in (else interactive sign-in). Then come the id mapping and the
     * timeSpan range, before the screen is fetched. A successful sign-in does not reopen the
     * leaderboard; the caller must call again.
     */
    @Override
    public void showLeaderboards(String gameId, int timeSpan) {
        logDebug("showLeaderboards---hasLeaderBoards:"+ hasLeaderBoards);
        HashMap<String,Object> paramMap = new HashMap<>();
        paramMap.put("type", "google");
        paramMap.put("action", "show");
        EventReporter.reportEvent("leaderboard", paramMap);
        if (!hasLeaderBoards || activity == null) {
            return;
        }
        if (!isPlayGamesInstalled()) {
            showInstallDialog();
            return;
        }

        // The client can already be non-null while the status is still 0, between onConnected and
        // the player load. Either condition triggers sign-in.
        if (leaderboardsClient == null || getAccountStatus() != 1) {
            HashMap<String,Object> param_Map = new HashMap<>();
            param_Map.put("type", "google");
            param_Map.put("action", "showLogin");
            EventReporter.reportEvent("leaderboard", param_Map);

            requestSignIn();
            return;
        }
        // An empty network type is treated as offline. The toast is posted to the UI thread and
        // the method then carries on.
        if (NetworkUtil.getNetworkType( UserApp.curApp().getMainAct() ).equals("")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserApp.showToast( "Problem! Please check the network");
                }
            });
        }
        // 排行版id读取
        String leaderboard_id = (String) LeaderboardsXmlUtil.getShareSDKInfo(activity).get(gameId);
        logDebug("leaderboardId:" + leaderboard_id);
        if (leaderboard_id == null) {
            UserApp.showToast( "gameId 对应排行榜id 为空");
            return;
        }

        // Only 0, 1 and 2 reach the SDK as the time span. Any other value returns silently after
        // the id lookup.
        if (timeSpan < 0 || timeSpan > 2) {
            return;
        }

        leaderboardsClient.getLeaderboardIntent(leaderboard_id, timeSpan).addOnSuccessListener(
                new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        HashMap<String,Object> param_Map = new HashMap<>();
                        param_Map.put("type", "google");
                        param_Map.put("action", "doShow");
                        EventReporter.reportEvent("leaderboard", param_Map);
                        // resolveActivity confirms that some installed app can handle the intent
                        // before the screen is started with request code 9002.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            safedkStartActivityForResult(activity, intent, 9002);
                        }

                    }
                });
    }

    /**
     * Needs Play Games installed. No failure listener is attached, so a failed intent request
     * shows nothing.
     */
    @Override
    public void showAchievements() {
        logDebug( "showAchievements");
        if (!isPlayGamesInstalled()) {
            return;
        }
        PlayGames.getAchievementsClient(activity)
                .getAchievementsIntent()
                .addOnSuccessListener( intent -> launchAchievementsIntent(intent));
    }

    /**
     * Only logs. Sign-in state, the clients and userInfo are left unchanged.
     */
    @Override
    @Deprecated
    public void signOut() {
        logDebug("signOut");
    }

    /**
     * Returns an empty string before the first successful player load.
     */
    @Override
    public String getUserInfo() {
        if (userInfo != null) {
            return userInfo.toString(UserApp.curApp().getMainAct());
        }

        return "";
    }

    /**
     * Returns the cached field without asking the SDK.
     */
    @Override
    public int getAccountStatus() {
        logDebug("getAccountStatus");
        return accountStatus;
    }

    /**
     * Read from local config on each call, with false as the default. It does not depend on
     * sign-in state or the install check.
     */
    @Override
    public boolean getShowAchievementsEntrance() {
        boolean isShowAchievements = ConfigReader.getBoolean("isShowAchievements", false);
        logDebug( "getShowAchievementsEntrance...>" + isShowAchievements);
        return isShowAchievements;
    }

    /**
     * With no activity the install check itself fails, so the callback gets 1001. Being offline
     * only shows a toast, and the SDK query still runs.
     */
    private void startSignInIntent(boolean isRetrySignIn) {
        logDebug("startSignInIntent");
        if (!isPlayGamesInstalled()) {
            GameServiceTracker.getInstance().reportSignInFailed("Play Games not installed");
            if (signInCallback != null) {
                signInCallback.onSignInFailed(1001, "Play Games not installed");
            }
            return;
        }
        if (activity == null) {
            return;
        }
        if (NetworkUtil.getNetworkType(UserApp.curApp().getMainAct()).equals("")) {
            activity.runOnUiThread(() -> showNetworkError());
        }
        // The listener carries isRetrySignIn into onAuthenticationComplete, which decides whether
        // to fall back to interactive sign-in.
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener( task -> onAuthenticationComplete( isRetrySignIn, task ) );
    }

    private static void showNetworkError() {
        UserApp.showToast(  "Problem! Please check the network" );
    }


    /**
     * Shared success step for silent and interactive sign-in. The loginSuccess event is sent even
     * when the activity is missing. accountStatus changes only when the player load below
     * completes.
     */
    private void onConnected() {
        logDebug( "onConnected mSignInCallback ");
        HashMap<String,Object> paramMap = new HashMap<>();
        paramMap.put("type", "google");
        paramMap.put("action", "loginSuccess");
        EventReporter.reportEvent("leaderboard", paramMap);

        if (activity == null) {
            return;
        }

        leaderboardsClient = PlayGames.getLeaderboardsClient(activity);
        playersClient = PlayGames.getPlayersClient(activity);

        playersClient.getCurrentPlayer().addOnCompleteListener(task -> onCurrentPlayerLoaded(task));
    }


    /**
     * Success needs both a successful task and a non-null player. Otherwise the status becomes 2,
     * the clients are dropped, and the callback gets 1005 for an ApiException with status code 4
     * or 1002 for anything else.
     */
    private void onCurrentPlayerLoaded(Task<Player> task) {
        logDebug("onComplete");
        boolean isSucc = task.isSuccessful();
        if (isSucc && task.getResult() != null) {
            String displayName = task.getResult().getDisplayName();
            String playerId = task.getResult().getPlayerId();
            accountStatus = 1;

            // A fresh UserInfo replaces any earlier one, and openId and userId both hold the
            // player id.
            userInfo = new UserInfo();
            userInfo.openId = playerId;
            userInfo.type = UserInfo.UserType.GOOGLE;
            userInfo.userId = playerId;
            userInfo.nickName = displayName;

            logDebug( "userInfo:" + userInfo.toString(activity));

            // reset cancel count when login success
            SharedPreferencesUtil.getInstance().setInt("gps_user_cancel_login_count", 0);
            GameServiceTracker.getInstance().reportSignInSuccess();

            if (signInCallback != null) {
                signInCallback.onSignInSuccess(userInfo.toString(activity));
            }
        } else {
            Exception e = task.getException();
            logDebug( "e:" + e);
            accountStatus = 2;
            disconnect();

            // The exception message becomes the callback message, with a fixed text used when no
            // exception is present.
            String result = e != null ? e.getMessage() : "Get user info failed";

            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;

                int statusCode = apiException.getStatusCode();

                logDebug( "isAuthenticated Failure statusCode: " + statusCode);
                if (statusCode == 4) {
                    // status code 4 is counted as a user cancellation
                    int cancelCount = SharedPreferencesUtil.getInstance().getInt("gps_user_cancel_login_count", 0);

                    logDebug( "isAuthenticated Failure cancelCount: " + cancelCount);


                    // Example: a stored count of 2 becomes 3, which under a limit of 3 makes the
                    // next signIn fail with 1004.
                    SharedPreferencesUtil.getInstance().setInt("gps_user_cancel_login_count", cancelCount + 1);
                    GameServiceTracker.getInstance().reportSignInCancelled();
                    if (signInCallback != null) {
                        signInCallback.onSignInFailed(1005, result);
                    }
                    // Returns so the cancellation is not also reported as the generic 1002
                    // failure.
                    return;
                }
            }

            if (signInCallback != null) {
                signInCallback.onSignInFailed(1002, result);
            }
        }
    }

    /**
     * Starts the screen on the stored activity with request code 9003.
     */
    private void launchAchievementsIntent(Intent intent) {
        logDebug( "showAchievements...onSuccess");
        safedkStartActivityForResult(activity, intent, 9003);
    }


    /**
     * Starts the SDK's interactive sign-in. The result goes to onLoginIntentResult and the stored
     * callback, whichever public method started it.
     */
    private void requestSignIn() {
        PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener( task -> onLoginIntentResult(task) );
    }

    /**
     * Success continues to onConnected. Failure sets status 2, reports the message and calls back
     * with 1003, and leaves any existing clients in place.
     */
    private void onLoginIntentResult(Task<AuthenticationResult> task) {
        boolean isSucc = task.isSuccessful();
        if (isSucc) {
            logDebug("loginIntent signIn isSuccessful");
            onConnected();
        } else {
            accountStatus = 2;
            String result = task.getException() != null ? task.getException().getMessage() : "Sign in failed";
            GameServiceTracker.getInstance().reportSignInFailed(result);
            if (signInCallback != null) {
                signInCallback.onSignInFailed(1003, result);
            }
        }
    }

    /**
     * A failed task counts the same as not authenticated, and short-circuiting keeps getResult
     * from being read on failure. With isRetrySignIn true, an unauthenticated result ends here
     * with no callback.
     */
    private void onAuthenticationComplete(boolean isRetrySignIn, Task<AuthenticationResult> task) {
        logDebug("isAuthenticatedTask.isSuccessful():"+task.isSuccessful());
        boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
        if (isAuthenticated) {
            logDebug("isAuthenticated");
            onConnected();
        } else {
            if (!isRetrySignIn) {
                logDebug( "not authenticated");
                requestSignIn();
            }
        }
    }

    /**
     * Drops only the clients, while accountStatus and userInfo keep their values.
     */
    private void disconnect() {
        logDebug("onDisconnected");
        leaderboardsClient = null;
        playersClient = null;
    }

    /**
     * Counts as installed only with a non-null activity and a version code above 0, and
     * getAppVersionCode returns 0 for a missing package.
     */
    private boolean isPlayGamesInstalled() {
        logDebug("isHavePlayGame");
        boolean result;
        if (activity != null && getAppVersionCode(activity.getPackageManager(), "com.google.android.play.games") > 0) {
            result = true;
        } else {
            result = false;
        }
        logDebug("isHavePlayGame---result:"+result);
        return result;
    }


    private void logDebug(String message) {
        UserApp.LogD("COM-GoogleGameServiceProvider", message);
    }

    private void showInstallDialog() {
        logDebug("showDialog");
        HashMap<String,Object> paramMap = new HashMap<>();
        paramMap.put("type", "google");
        paramMap.put("action", "showDialog");
        EventReporter.reportEvent("leaderboard", paramMap);
        AlertDialog.Builder builder;
        // The Material light alert theme is used only from API 21, where the platform has it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        String installLabel = resource.ResourceUtil.getString(UserApp.curApp().getMainAct(), "google_game_service_dialog_install");
        String cancelLabel = resource.ResourceUtil.getString(UserApp.curApp().getMainAct(), "google_game_service_dialog_cancel");
        String title = resource.ResourceUtil.getString(UserApp.curApp().getMainAct(),"google_game_service_dialog_title");
        // The install action sits on the negative button and cancel on the positive one. Each
        // button reports its own event.
        builder.setMessage(title).setNegativeButton(installLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                HashMap<String,Object> paramMap = new HashMap<>();
                paramMap.put("type", "google");
                paramMap.put("action", "install");
                EventReporter.reportEvent("leaderboard", paramMap);
                goToPlayGamesStore();
            }
        }).setPositiveButton(cancelLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                HashMap<String,Object> paramMap = new HashMap<>();
                paramMap.put("type", "google");
                paramMap.put("action", "cancelDialog");
                EventReporter.reportEvent("leaderboard", paramMap);
                d.dismiss();
            }
        }).create().show();
    }

    /**
     * Setting the store app's package makes the link open there. If nothing resolves the intent, a
     * toast is shown instead.
     */
    private void goToPlayGamesStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.play.games"));
        intent.setPackage("com.android.vending");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            safedkStartActivity(activity, intent);
        } else {
            UserApp.showToast( "Problem! Please install GooglePlay");
        }
    }

    private int getAppVersionCode(PackageManager pm, String pkgName) {
        logDebug("getAppVersionCode");
        int current_code = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            current_code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException leaves the result at 0, which callers read as not installed.
            e.printStackTrace();
        }
        logDebug("getAppVersionCode---versionCode:"+current_code);
        return current_code;
    }

    // logs the call, then starts the activity for a result unless the intent is null
    public static void safedkStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is ignored instead of being passed to the activity.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // logs the call, then starts the activity unless the intent is null
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored here as well.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


}
