/*
 * Drives the SDK through one JUnit test on a Robolectric host and prints every result under a
 * section tag. The sections run in a fixed order: basics, then local notifications on a first
 * activity, then login, Play Games and the account dialogs on a second one. The sections share
 * singleton state (LoginProcessor, AccountProcessor, the login server from Host,
 * SharedPreferences), so each one starts from whatever login state the one before it left. Dialog
 * checks find views by tag or id in the activity window and save pictures of them.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.common.ad.googlepay.PayConstant.PayItem;
import com.common.localnotify.LocalNotifyActivity;
import com.common.localnotify.LocalNotifyPolicyStore;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import com.common.common.utils.SharedPreferencesUtil;

import timeutil.TimeUtils;

import com.common.account.utils.LoginFormat;
import java.util.ArrayList;
import java.util.List;
import app.launcher.ChannelUtil;
import loginflow.AccountProcessor;
import loginflow.GameDocProcessor;
import loginflow.LoginProcessor;
import loginserver.LoginServer;
import ui.CheckManager;
import android.os.Looper;
import android.widget.TextView;
import java.time.Duration;
import org.robolectric.shadows.ShadowToast;
import android.widget.EditText;
import login.view.LoginViewProvider;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import app.velbenex.GoogleGameServiceDelegate;
import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleGameServiceProvider;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGamesStandIn;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import announcement.AnnouncementTracker;
import app.ads.AdNetworkRegistry;
import app.banner.BannerAdForwarder;
import app.launcher.AesUtil;
import app.launcher.CommonInfoPageSwitch;
import app.launcher.DevicePerformanceHelper;
import app.launcher.ProcessUtil;

/**
 * The SDK as a game uses it, under Robolectric as the Android host: the app starts (UserApp),
 * the game's activity opens, and each job of the SDK is called in turn, printing what comes
 * back. Run it with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A 1080x1920 phone, the size of the pictures.
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SdkExample {

    /**
     * Every printed line has the form "[section] line"; for example print("login", x) prints
     * "[login] x".
     */
    private static void print(String section, Object line) {
        System.out.println("[" + section + "] " + line);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the SDK's dialogs have a
        // window to show in.
        ActivityController<HostActivity> game = Robolectric.buildActivity(HostActivity.class).setup();
        basics(app);
        localNotifications(app, game);
        // A second activity is needed because localNotifications destroys the first one to test a
        // notification tap with the game closed, and the later sections need a live window.
        ActivityController<HostActivity> game2 = Robolectric.buildActivity(HostActivity.class).setup();
        loginCore(app, game2.get());
        playGames(app, game2.get());
        accountDialogs(app, game2.get());
    }

    /**
     * Lays the screen out, saves a picture of it, and prints which dialog tags are up.
     */
    private static void look(Activity activity, String name, String... tags) throws Exception {
        // The picture is saved before the tags are checked, and only the tags found showing are
        // listed, so an empty list means none of the given dialogs is up.
        java.io.File file = Host.screenshot(activity, name);
        List<String> up = new ArrayList<>();
        for (String tag : tags) {
            if (Host.showing(activity, tag)) {
                up.add(tag);
            }
        }
        print("dialogs", name + ": " + up + " (" + file + ")");
    }

    /**
     * Works the SDK's own pages by tapping views by tag, with callbacks built with true. Each
     * await clears the callback's list, so a later wait for the same result, such as a second
     * loginSuccess, can only be met by a new call.
     */
    private void accountDialogs(Application app, Activity activity) throws Exception {
        LoginServer server = Host.server();
        LoginViewProvider provider = new LoginViewProvider();
        RecordingCallback callback = new RecordingCallback(true);

        // 1. The login page and the status card's states; then a guest login from the page.
        provider.openLoginPage(callback);
        Host.idle();
        look(activity, "login_main", "loading_main_tag");
        provider.showLoginState("0", null);
        look(activity, "login_connecting", "login_status_tag");
        provider.showLoginState("2", null);
        look(activity, "login_failed", "login_status_tag");
        provider.showLoading(false);
        Host.tap(activity, "jh_login_type_0");
        await("dialogs", callback, "loginSuccess");
        // The status card goes away after the success callback, so this wait follows the await; a
        // picture taken sooner could still show the card.
        Host.waitFor("status card closing", () -> !Host.showing(activity, "login_status_tag"));
        look(activity, "login_done", "login_status_tag", "loading_main_tag");

        // Closing the login page tells the game the login failed (-1).
        provider.openLoginPage(callback);
        Host.idle();
        Host.screenshot(activity, "login_main");
        // Per the comment above, this click closes the page without logging in, which reaches the
        // game as loginFailed with -1.
        activity.findViewById(10030).performClick();
        await("dialogs", callback, "loginFailed -1");

        provider.openLoginPage(callback);
        Host.idle();
        Host.screenshot(activity, "login_main");
        // Opens the phone page from the main login page; the look below checks whether the main
        // page's loading tag is still up beneath it.
        Host.tap(activity, "jh_login_type_9");
        look(activity, "login_phone", "phone_login_tag", "loading_main_tag");
        EditText account = (EditText) activity.findViewById(10040);
        account.setText("13900005678");
        Host.tap(activity, "jh_get_code");
        // The code is read back from the server by phone number, so the field is filled only once
        // the server has a code for that number.
        Host.waitFor("code", () -> server.getSentCode("13900005678") != null);
        ((EditText) activity.findViewById(10041)).setText(server.getSentCode("13900005678"));
        Host.tap(activity, "jh_login_btn");
        Host.waitFor("phone login", () -> !Host.showing(activity, "phone_login_tag"));
        print("dialogs", "phone login page closed after login as user " + AccountProcessor.getInstance().getUserId());
        // The phone page has closed itself; the main login page it was opened from is closed here.
        provider.closeMainLogin();
        Host.idle();

        // 2. The user center: log out through its dialog.
        provider.openUserCenter(callback);
        Host.idle();
        look(activity, "user_center", "user_security_tag");
        // The same tag is tapped twice: first on the user center, which brings up the logout
        // dialog, then on that dialog's button of the same tag, which confirms the logout.
        Host.tap(activity, "jh_out_log");
        look(activity, "logout_dialog", "login_out_tag", "user_security_tag");
        Host.tap(activity, "jh_out_log");
        await("dialogs", callback, "logoutSuccess");
        look(activity, "logged_out", "login_out_tag", "user_security_tag");

        // 3. Cancelling the account from the user center.
        LoginProcessor.getInstance().loginByTypeDefault("0", callback);
        await("dialogs", callback, "loginSuccess");
        provider.openUserCenter(callback);
        Host.idle();
        Host.tap(activity, "jh_zx_account");
        look(activity, "cancellation", "Cancellation_out_tag");
        TextView next = activity.findViewById(100017);
        // Read before and after idling the main looper for 15 s, so the two prints show how the
        // button's text and clickability change over the countdown.
        print("dialogs", "continue during the countdown: '" + next.getText() + "' clickable " + next.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        print("dialogs", "continue after 15 s: '" + next.getText() + "' clickable " + next.isClickable());
        // Clicked with the box still unticked, the page is expected to show a toast, which
        // ShadowToast reads back.
        next.performClick();
        print("dialogs", "continue unticked: toast '" + ShadowToast.getTextOfLatestToast() + "'");
        Host.checkBox(activity).setChecked(true);
        next.performClick();
        Host.idle();
        look(activity, "cancellation_check", "Cancellation_Check_tag", "Cancellation_out_tag");
        Host.tap(activity, "jh_zx_check_conf");
        await("dialogs", callback, "accountCancel 1");
        look(activity, "cancellation_success", "cancellation_success_tag", "Cancellation_Check_tag", "user_security_tag");
        // The success dialog is removed through CheckManager directly, so it does not sit over the
        // next step's screens.
        CheckManager.getInstance().remove("cancellation_success_tag");

        // 4. A login elsewhere: the same phone number logs in on a second device, this device's
        // next request is refused (-99), and the token-expired dialog logs in again.
        LoginProcessor.getInstance().requestVerifyCode(LoginFormat.PHONE.getLoginType(), "13900005678", callback);
        Host.waitFor("code", () -> server.getSentCode("13900005678") != null);
        LoginProcessor.getInstance().loginWithType(LoginFormat.PHONE.getLoginType(), "13900005678", server.getSentCode("13900005678"), callback);
        await("dialogs", callback, "loginSuccess");
        String phoneUser = AccountProcessor.getInstance().getUserId();
        print("dialogs", "phone user " + phoneUser + " logs in on a second device: " + Host.loginOnAnotherDevice("13900005678", "second-device"));
        // Any request will do after the second-device login; the refusal is awaited on the login
        // callback as offline, and the RecordingDocs passed here is never read.
        GameDocProcessor.getInstance().uploadGameInfo("save1", "{}", new RecordingDocs());
        await("dialogs", callback, "offline");
        look(activity, "token_expired", "login_offsite_tag");
        Host.tap(activity, "jh_re_login");
        await("dialogs", callback, "loginSuccess");
        Host.waitFor("status card closing", () -> !Host.showing(activity, "login_status_tag"));
        look(activity, "relogged_in", "login_offsite_tag");
        // The two user ids are printed side by side to show which account the re-login ended in.
        print("dialogs", "logged in again as user " + AccountProcessor.getInstance().getUserId() + " (before: " + phoneUser + ")");

        // 5. Bind conflict, after a login without the login page: log in to the bound account
        // logs in and takes the loading view down; bind another opens the login page.
        RecordingCallback game = new RecordingCallback(true);
        LoginProcessor.getInstance().loginByTypeDefault("0", game);
        await("dialogs", game, "loginSuccess");
        Host.waitFor("status card closing", () -> !Host.showing(activity, "login_status_tag"));
        provider.showBindAccountExists(game);
        Host.idle();
        look(activity, "bind_conflict", "bind_fail_exist_account");
        Host.tap(activity, "jh_dl_bind_login");
        await("dialogs", game, "loginSuccess");
        // Reports whether the loading view's tag is still found right after the bound-account
        // login.
        print("dialogs", "logged in to the bound account as user " + AccountProcessor.getInstance().getUserId()
                + "; loading view up: " + Host.showing(activity, "loading_login_tag"));
        // The conflict dialog is shown a second time to take its other choice; the look checks
        // whether it gives way to the main login page.
        provider.showBindAccountExists(game);
        Host.idle();
        Host.tap(activity, "jh_dl_bind_other");
        look(activity, "bind_other", "bind_fail_exist_account", "loading_main_tag");
    }

    /**
     * Each sign-in gets a new instance because signIn() waits for result to become non-null, and
     * an old result would end the wait at once.
     */
    private static final class SignIn implements GameServiceSignInCallback {
        String result;

        public void onSignInSuccess(String userInfo) { result = "success " + userInfo; }
        public void onSignInFailed(int code, String msg) { result = "failed " + code + " (" + msg + ")"; }
    }

    private static String signIn(GoogleGameServiceProvider games) {
        SignIn callback = new SignIn();
        games.signIn(callback);
        Host.waitFor("sign-in", () -> callback.result != null);
        return callback.result;
    }

    /**
     * Play Games is present when its package is installed and the leaderboard and achievements
     * screens are registered so their intents resolve. PlayGamesStandIn's static fields set
     * authenticated and prompt and are read back for scores, unlocked, steps and promptCount. The
     * later steps remove the package, then reinstall it.
     */
    private void playGames(Application app, Activity activity) throws Exception {
        PackageInfo playGamesApp = new PackageInfo();
        playGamesApp.packageName = "com.google.android.play.games";
        playGamesApp.versionCode = 1;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(playGamesApp);
        pm.addActivityIfNotPresent(LeaderboardsClient.LEADERBOARD_SCREEN);
        pm.addActivityIfNotPresent(AchievementsClient.ACHIEVEMENTS_SCREEN);
        PlayGamesStandIn.authenticated = true;

        GoogleGameServiceProvider games = new GoogleGameServiceDelegate();
        games.init(activity);
        print("play games", "sign in with the app present: " + signIn(games));
        print("play games", "account status " + games.getAccountStatus() + ", user info " + games.getUserInfo());

        games.updateScore("level_score", 1200);
        print("play games", "score 1200 for level_score went to leaderboard " + PlayGamesStandIn.scores);
        games.showLeaderboards("level_score", 2);
        Host.idle();
        // showLeaderboards starts the screen for a result, so the next started-for-result intent
        // carries the leaderboard id, the time span (2 here) and the request code.
        ShadowActivity.IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
        print("play games", "leaderboard screen " + leaderboard.intent.getStringExtra("leaderboard_id") + " time span "
                + leaderboard.intent.getIntExtra("time_span", -1) + ", request code " + leaderboard.requestCode);
        // The two unlock calls differ in their first and last arguments; the printout of unlocked
        // and steps shows where each call went.
        games.unlockAchievements(0, "first_win", 0);
        games.unlockAchievements(1, "collector", 5);
        games.showAchievements();
        Host.idle();
        print("play games", "unlocked " + PlayGamesStandIn.unlocked + ", steps " + PlayGamesStandIn.steps
                + ", achievements screen request code " + shadowOf(activity).getNextStartedActivityForResult().requestCode
                + ", entrance shown " + games.getShowAchievementsEntrance());

        // With the package gone, sign-in and showLeaderboards take their no-app paths; the latter
        // leaves an AlertDialog that is read back below.
        pm.removePackage("com.google.android.play.games");
        print("play games", "sign in with the app absent: " + signIn(games));
        games.showLeaderboards("level_score", 0);
        Host.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        print("play games", "install dialog: " + shadowOf(dialog).getMessage() + " screen: " + Host.screenshot(dialog.getWindow().getDecorView(), "play_games_install"));
        // The store intent is registered with a resolving activity so the dialog's button click
        // has somewhere to go; getNextStartedActivity then shows the store link it opened.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.play.games"))
                .setPackage("com.android.vending");
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        storeApp.activityInfo.applicationInfo = new ApplicationInfo();
        storeApp.activityInfo.applicationInfo.packageName = "com.android.vending";
        pm.addResolveInfoForIntent(store, storeApp);
        // The negative button is the one whose click the next print reports as opening the install
        // page.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        print("play games", "install opens " + shadowOf(activity).getNextStartedActivity().getData());

        pm.installPackage(playGamesApp);
        PlayGamesStandIn.authenticated = false;
        PlayGamesStandIn.prompt = PlayGamesStandIn.Prompt.CANCEL;
        // With the app back, sign-in unauthenticated and every prompt cancelled, each of three
        // sign-ins prints the stored cancel count from SharedPreferences.
        for (int i = 0; i < 3; i++) {
            print("play games", "cancelled sign-in: " + signIn(games) + ", cancel count "
                    + SharedPreferencesUtil.getInstance().getInt("gps_user_cancel_login_count", 0));
        }
        // promptCount is saved before a fourth sign-in, so the print shows whether that sign-in
        // still brought up a prompt once past the cancel limit.
        int prompts = PlayGamesStandIn.promptCount;
        print("play games", "after the cancel limit: " + signIn(games) + ", prompted again: " + (PlayGamesStandIn.promptCount != prompts));
    }

    /**
     * Waits for the callback to hear result, and prints what it heard.
     */
    private static void await(String section, RecordingCallback callback, String result) {
        // The result must be heard before the list is printed and cleared; clearing means the next
        // await can only be met by results heard after this one.
        Host.waitFor(result, () -> callback.heard(result));
        print(section, "callback heard " + callback.results);
        callback.results.clear();
    }

    /**
     * Calls the login API directly with a callback built with false and no page taps. It ends
     * logged out, which is the state accountDialogs starts from.
     */
    private void loginCore(Application app, Activity activity) throws Exception {
        LoginServer server = Host.server();
        print("login", "stand-in login server at " + server.getUrl() + ", channel " + ChannelUtil.getInstance().selectChannel());
        AccountProcessor account = AccountProcessor.getInstance();
        LoginProcessor login = LoginProcessor.getInstance();
        RecordingCallback callback = new RecordingCallback(false);

        login.loginByTypeDefault("0", callback);
        await("login", callback, "loginSuccess");
        print("login", "guest user " + account.getUserId() + " token " + account.getToken());

        // The first token is kept to show whether loginWithUi, logging in by the stored token,
        // replaced it.
        String firstToken = account.getToken();
        login.loginWithUi(callback);
        await("login", callback, "loginSuccess");
        print("login", "loginWithUi logged in by the stored token (ATM): user " + account.getUserId() + ", new token " + !firstToken.equals(account.getToken()));

        RecordingDocs docs = new RecordingDocs();
        GameDocProcessor.getInstance().uploadGameInfo("save1", "{\"level\":12}", docs);
        // The pull starts only after the upload's result is in, and the second wait counts two
        // entries, one per call, so the pull runs after the upload.
        Host.waitFor("upload", () -> !docs.results.isEmpty());
        GameDocProcessor.getInstance().pullGameInfo("save1", docs);
        Host.waitFor("pull", () -> docs.results.size() == 2);
        print("cloud save", docs.results);
        docs.results.clear();

        login.requestLogout(callback);
        await("logout", callback, "logoutSuccess");
        print("logout", "token after logout: '" + account.getToken() + "', login state " + account.getLoginState());

        login.loginByTypeDefault("0", callback);
        await("login", callback, "loginSuccess");
        // The token is saved before the cancel, so the ATM login below can try it again once the
        // account is gone.
        String cancelledToken = account.getToken();
        login.requestAccountCancel(callback);
        await("cancel", callback, "accountCancel 1");
        login.loginWithType(LoginFormat.ATM.getLoginType(), "", cancelledToken, callback);
        // The old token's refusal reaches the callback as offline; the dialog is found by its tag
        // in the decor view and then removed through CheckManager so it does not stay up.
        await("cancel", callback, "offline");
        print("cancel", "the old token got -99; the token-expired dialog is up: "
                + (activity.getWindow().getDecorView().findViewWithTag("login_offsite_tag") != null));
        CheckManager.getInstance().remove("login_offsite_tag");

        login.requestVerifyCode(LoginFormat.PHONE.getLoginType(), "13800001234", callback);
        Host.waitFor("verification code", () -> server.getSentCode("13800001234") != null);
        String code = server.getSentCode("13800001234");
        print("phone", "the server sent code " + code);
        // Picks whichever of the two six-digit strings differs from the sent code, so this login
        // is sure to use a wrong code and to fail with 1001.
        login.loginWithType(LoginFormat.PHONE.getLoginType(), "13800001234", code.equals("000000") ? "111111" : "000000", callback);
        await("phone", callback, "loginFailed 1001");
        login.loginWithType(LoginFormat.PHONE.getLoginType(), "13800001234", code, callback);
        await("phone", callback, "loginSuccess");
        print("phone", "phone user " + account.getUserId() + ": " + account.getUserInfoJson());

        login.requestLogout(callback);
        await("logout", callback, "logoutSuccess");
        // The list is printed right after the call, with no wait, so it shows only what was
        // recorded before uploadGameInfo returned while logged out.
        GameDocProcessor.getInstance().uploadGameInfo("save1", "{}", docs);
        print("cloud save", "while logged out: " + docs.results);
    }

    /**
     * Gives the trigger time of the first pending alarm with this id as a Date, or null if none is
     * pending.
     */
    private static java.util.Date pending(String notifyId) {
        return LocalNotifyPolicyStore.getPendingAlarmsCopy().stream().filter(a -> a.notifyId.equals(notifyId))
                .map(a -> new java.util.Date(a.triggerAtMs)).findFirst().orElse(null);
    }

    /**
     * Why the runner did not show the alarm ("sleep time", "daily cap", ...), or null.
     */
    private static String blocked(String notifyId) {
        // Strips the id and the " blocked: " prefix from the first matching log; for
        // "ln_scenario_2 blocked: sleep time" that is 13 + 10 characters, leaving "sleep time".
        return ShadowLog.getLogsForTag("LocalNotificationHelper").stream().filter(l -> l.msg.startsWith(notifyId + " blocked: "))
                .map(l -> l.msg.substring(notifyId.length() + " blocked: ".length())).findFirst().orElse(null);
    }

    /**
     * Sends the armed alarm of a notification as AlarmManager would when its time comes.
     */
    private static void fire(ShadowAlarmManager alarms, String notifyId) throws Exception {
        // Alarms are matched by the ln_notify_id extra of their saved intent; the log is cleared
        // before the send, so the "armed" line waited for comes from this firing and not an
        // earlier one.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (notifyId.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("ln_notify_id"))) {
                ShadowLog.clear();
                alarm.operation.send();
                // The runner ends by arming the alarm's next time.
                Host.waitFor(notifyId, () -> ShadowLog.getLogsForTag("LocalNotificationHelper").stream()
                        .anyMatch(l -> l.msg.startsWith("armed " + notifyId + " ")));
                return;
            }
        }
        throw new AssertionError("no alarm armed for " + notifyId);
    }

    /**
     * Runs short checks that need no activity: banner callback forwarding, an AES round trip,
     * lookups in static tables, event reports that Host.reported checks, and a setting switch read
     * before and after it is set.
     */
    private void basics(Context context) {
        MediationBannerAdapter adapter = new MediationBannerAdapter() {
        };
        MediationBannerListener listener = new MediationBannerListener() {
            public void onAdLoaded(MediationBannerAdapter a) { print("banner", "listener heard: loaded"); }
            public void onAdFailedToLoad(MediationBannerAdapter a, int code) { print("banner", "listener heard: failed " + code); }
            public void onAdClicked(MediationBannerAdapter a) { print("banner", "listener heard: clicked"); }
            public void onAdLeftApplication(MediationBannerAdapter a) { print("banner", "listener heard: left app"); }
            public void onAdOpened(MediationBannerAdapter a) { print("banner", "listener heard: opened"); }
            public void onAdClosed(MediationBannerAdapter a) { print("banner", "listener heard: closed"); }
        };
        MBBannerView bannerView = new MBBannerView(context);
        // The forwarder is given the listener, the view and the adapter; the calls below play the
        // network's load, click and full-screen-close events, and the listener prints what reaches
        // it.
        BannerAdForwarder forwarder = new BannerAdForwarder(listener, bannerView, adapter, "banner_home", "extra");
        forwarder.onLoadSuccessed(new MBridgeIds());
        forwarder.onClick(new MBridgeIds());
        forwarder.closeFullScreen(new MBridgeIds());
        print("banner", "request id " + forwarder.requestId + ", ad_click reported: " + Host.reported("ad_click"));

        // trim() is applied only to the printed text; decrypt gets the untrimmed string.
        String secret = AesUtil.encrypt("coins=1200", "game-key");
        print("aes", "encrypted " + secret.trim() + " -> decrypted " + AesUtil.decrypt(secret, "game-key", null));
        print("ad networks", "moloco has network id " + AdNetworkRegistry.networkIds.get("moloco"));
        PayItem item = PayItem.getItemByPayId("wool.match.color.sort.jam.puzzle.piggybank");
        print("pay", "piggybank -> " + item.title + " " + item.price);

        Host.setting("device_performance_collect_enable", "1");
        // Collection runs only after the enable setting is set to "1", and its report is waited
        // for because it is not there when collectOnce returns.
        DevicePerformanceHelper.getInstance().collectOnce();
        Host.waitFor("performance report", () -> Host.reported("performance_info_run"));
        print("performance", "performance_info_run reported");

        AnnouncementTracker.reportClose(1);
        print("announcement", "close of type 1 reported as stop_service: " + Host.reported("type=stop_service"));
        print("process", ProcessUtil.getCachedProcessName(context) + " is the main process: " + ProcessUtil.isCurrentProcess(context));
        print("info page", "setting off -> " + CommonInfoPageSwitch.isCommonInfoPageEnabled());
        // The same switch is read before and after the setting is stored, so the two prints show
        // it following the setting.
        Host.setting("useAppCommonInfoPage", "true");
        print("info page", "setting on -> " + CommonInfoPageSwitch.isCommonInfoPageEnabled());
    }

    /**
     * Lists the pending alarms and how many are armed, then fires three of them at set local
     * hours. It checks which are shown and which are blocked and moved on. Last, a notification
     * tap is replayed with the game running and with it closed.
     */
    private void localNotifications(Application app, ActivityController<HostActivity> game) throws Exception {
        for (LocalNotifyPolicyStore.PendingAlarm alarm : LocalNotifyPolicyStore.getPendingAlarmsCopy()) {
            print("notify", "pending " + alarm.notifyId + " at " + new java.util.Date(alarm.triggerAtMs) + " priority " + alarm.priority);
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        print("notify", alarms.getScheduledAlarms().size() + " alarms armed");

        // The game was installed yesterday; at noon the first scenario's alarm fires.
        Host.localHour(12);
        // 86,400,000 ms is 24 hours, so the activation day is stored as yesterday's date, matching
        // "installed yesterday".
        SharedPreferencesUtil.getInstance().setStringWithTag("LOCAL_NOTIFY_POLICY", "activate_day",
                TimeUtils.formatDay(System.currentTimeMillis() - 86_400_000L));
        fire(alarms, "ln_scenario_1");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so only the ln_scenario_1 notification is counted.
        Host.waitFor("notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        print("notify", "shown: " + shown.extras.getString(Notification.EXTRA_TITLE) + " / " + shown.extras.getString(Notification.EXTRA_TEXT));
        print("notify", "ln_scenario_1 next at " + pending("ln_scenario_1"));

        // At 23:00 the night scenario's alarm falls in the sleep window; at noon, with the day's
        // cap reached, the third's is refused too. Both move on instead of showing.
        Host.localHour(23);
        fire(alarms, "ln_scenario_2");
        print("notify", "ln_scenario_2 in the sleep window: blocked " + blocked("ln_scenario_2") + ", moved to " + pending("ln_scenario_2"));
        Host.localHour(12);
        // The loop runs for i = 1, 2 and 3, recording three shows named earlier_1 to earlier_3
        // before ln_scenario_3 fires.
        for (int i = 1; i < 4; i++) {
            LocalNotifyPolicyStore.recordShown("earlier_" + i, 20);
        }
        fire(alarms, "ln_scenario_3");
        print("notify", "ln_scenario_3 past the daily cap of 4: blocked " + blocked("ln_scenario_3") + ", moved to " + pending("ln_scenario_3")
                + "; notifications shown: " + shadowOf(nm).getAllNotifications().size());

        // A tap while the game runs only closes the notification's activity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // (Android destroys a finished activity; Robolectric leaves that to the host.)
        Robolectric.buildActivity(LocalNotifyActivity.class, tap).setup().destroy();
        // Prints whatever activity the tap started while the first game activity was still alive.
        print("notify", "tap with the game running starts " + shadowOf(app).getNextStartedActivity());
        // The first game activity is taken through pause, stop and destroy, so the second tap
        // finds no game running.
        game.pause().stop().destroy();
        Robolectric.buildActivity(LocalNotifyActivity.class, tap).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started intent's component and its OpenAppInfo extra show where the tap sends the
        // player once the game is closed.
        print("notify", "tap with the game closed starts " + started.getComponent().getClassName() + " with " + started.getStringExtra("OpenAppInfo"));
    }
}
