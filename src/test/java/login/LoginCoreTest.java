/*
 * Robolectric tests that drive the login SDK's processors against the local login server that
 * Host.server() gives, with no dialogs tapped. The processors are singletons kept as fields, so
 * setUp clears the stored login before every test. Each step starts a request, then waits with
 * Host.waitFor until the RecordingCallback has heard a result string such as "loginSuccess" or
 * "loginFailed 1001". Assertions then read the stored login back through AccountProcessor and
 * LoginLaunchAtomic, and dialog checks go through Host.showing on the activity.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.utils.LoginFormat;
import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import app.launcher.AesUtil;
import example.Host;
import example.HostActivity;
import example.RecordingCallback;
import example.RecordingDocs;
import loginflow.AccountProcessor;
import loginflow.GameDocProcessor;
import loginflow.LoginProcessor;
import loginserver.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class LoginCoreTest {
    /**
     * The test server; phone tests read from it the verification code it sent to a number.
     */
    private LoginServer server;
    private Activity activity;
    private final AccountProcessor account = AccountProcessor.getInstance();
    private final LoginProcessor login = LoginProcessor.getInstance();
    /**
     * Collects each result the SDK reports as a string in results, which heard() searches; one
     * instance serves a whole test.
     */
    private final RecordingCallback callback = new RecordingCallback(false);

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The SDK's singletons outlive each test's app, as they outlive an app's screens.
        account.clearLoginInfo();
    }

    /**
     * Waits until the exact string has been heard but leaves results as they are, so a second
     * expect of the same string would pass at once on the old entry.
     */
    private void expect(String result) {
        Host.waitFor(result, () -> callback.heard(result));
    }

    private String guestLogin() {
        login.loginByTypeDefault("0", callback);
        expect("loginSuccess");
        // Cleared so that a later expect("loginSuccess") in the test waits for a new success
        // rather than matching the guest login's.
        callback.results.clear();
        return account.getUserId();
    }

    @Test
    public void guestLoginStoresTheLogin() {
        String userId = guestLogin();
        assertNotNull(userId);
        assertFalse(account.getToken().isEmpty());
        // State 1 after a login; the logout and failure tests expect 0.
        assertEquals(1, account.getLoginState());
        assertTrue(account.getUserInfoJson().contains("\"userId\":\"" + userId + "\""));
        assertEquals(UserInfo.UserType.TOURIST, LoginLaunchAtomic.getInstance().buildUserInfoFromLogin().type);
    }

    @Test
    public void loginWithUiUsesTheStoredToken() {
        String userId = guestLogin();
        String token = account.getToken();
        login.loginWithUi(callback);
        expect("loginSuccess");
        assertEquals(userId, account.getUserId());
        // The stored-token login keeps the user but the server hands out a new token.
        assertNotEquals(token, account.getToken());
        assertTrue(account.isCurrentUser());
    }

    @Test
    public void phoneLoginNeedsTheSentCode() {
        login.requestVerifyCode(LoginFormat.PHONE.getLoginType(), "13800000001", callback);
        Host.waitFor("code", () -> server.getSentCode("13800000001") != null);
        String code = server.getSentCode("13800000001");
        // The wrong code always differs from the sent one: if the server sent "123456" the test
        // uses "654321", otherwise it uses "123456".
        login.loginWithType(LoginFormat.PHONE.getLoginType(), "13800000001", code.equals("123456") ? "654321" : "123456", callback);
        expect("loginFailed 1001");
        // A refused code leaves the account logged out.
        assertEquals(0, account.getLoginState());
        login.showLoginServerTip();
        // Runs the main looper so the toast posted by showLoginServerTip exists before its text is
        // read.
        Host.idle();
        assertEquals("verification code not valid", ShadowToast.getTextOfLatestToast());

        login.loginWithType(LoginFormat.PHONE.getLoginType(), "13800000001", code, callback);
        expect("loginSuccess");
        assertEquals("9", account.getLoginDataBean().getUserInfo().getUserType());
    }

    @Test
    public void logoutClearsTheLogin() {
        guestLogin();
        login.requestLogout(callback);
        expect("logoutSuccess");
        // One logout yields both results, logoutSuccess and logoutResult true.
        assertTrue(callback.heard("logoutResult true"));
        assertEquals("", account.getToken());
        assertEquals(0, account.getLoginState());
    }

    @Test
    public void cancelledAccountsTokenTakesTheOfflinePath() {
        guestLogin();
        String token = account.getToken();
        login.requestAccountCancel(callback);
        expect("accountCancel 1");
        assertEquals(0, account.getLoginState());

        // ATM type with an empty account logs in by the token of the cancelled account; the
        // refusal is reported as offline, clears the stored token and puts the login_offsite_tag
        // dialog on the activity.
        login.loginWithType(LoginFormat.ATM.getLoginType(), "", token, callback);
        expect("offline");
        assertEquals("", account.getToken());
        assertTrue(Host.showing(activity, "login_offsite_tag"));
    }

    @Test
    public void unreachableServerReports10003() {
        // A connection that fails before any reply is reported as 10003, unlike the unreadable
        // reply below, which gives 1000.
        Host.setting("LOGIN_SERVER_HOST", "http://127.0.0.1:1");
        login.loginByTypeDefault("0", callback);
        expect("loginFailed 10003");
    }

    @Test
    public void replyThatIsNotValidReports1000() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back for the
        // host setting.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes();
            // Status 200 makes the HTTP exchange succeed, so the failure comes only from the HTML
            // body not being a valid login reply.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            Host.setting("LOGIN_SERVER_HOST", "http://127.0.0.1:" + broken.getAddress().getPort());
            login.loginByTypeDefault("0", callback);
            expect("loginFailed 1000");
        } finally {
            // In finally so the server stops even when expect fails or times out.
            broken.stop(0);
        }
    }

    @Test
    public void reLoginAndUnionPasswordLogIntoTheSameUser() {
        String userId = guestLogin();
        AbstractLoginAdapter guest = LoginAdapterManager.getInstance().getAdapter("0");
        // Set before reLogin so the result of the adapter's loginCallback reaches the recording
        // callback.
        guest.setGameCallback(callback);
        LoginRequestClient.getInstance().reLogin(guest.loginCallback());
        expect("loginSuccess");
        assertEquals(userId, account.getUserId());

        // A union password (the token of the user's login elsewhere) logs in to that user.
        String unionPassword = account.getToken();
        // Clearing both the login and the heard results means the next success can only come from
        // the credentials login.
        account.clearLoginInfo();
        callback.results.clear();
        login.loginWithCredentials("0", "", unionPassword, callback);
        expect("loginSuccess");
        assertEquals(userId, account.getUserId());
    }

    @Test
    public void cloudSaveNeedsALogin() {
        RecordingDocs docs = new RecordingDocs();
        GameDocProcessor.getInstance().uploadGameInfo("slot1", "{\"coins\":5}", docs);
        GameDocProcessor.getInstance().pullGameInfo("slot1", docs);
        // No waiting is needed here: both refusals are already recorded when the calls return.
        assertEquals(List.of("upload refused slot1", "pull refused slot1"), docs.results);

        guestLogin();
        docs.results.clear();
        GameDocProcessor.getInstance().uploadGameInfo("slot1", "{\"coins\":5}", docs);
        // Each call adds one result, so the counts 1 and 2 mark upload and pull as done; the pull
        // gives back the uploaded JSON.
        Host.waitFor("upload", () -> docs.results.size() == 1);
        GameDocProcessor.getInstance().pullGameInfo("slot1", docs);
        Host.waitFor("pull", () -> docs.results.size() == 2);
        assertEquals(List.of("uploaded slot1", "pulled slot1 {\"coins\":5}"), docs.results);
    }

    @Test
    public void olderVersionsUserIsUpgraded() throws Exception {
        // An old guest is not upgraded where the app offers no guest login ("10" holds no "0").
        Host.setting("LOGIN_TYPE", "9,10");
        UserInfo guest = new UserInfo();
        guest.type = UserInfo.UserType.TOURIST;
        // An encrypted Gson form of a UserInfo is stored under the key that the upgrade reads,
        // with account_login3_success false, which the upgrade sets to true once it has run.
        SharedPreferencesUtil.getInstance().setString("login_user_info", AesUtil.encryptWithIv(new Gson().toJson(guest), "", "0000000000000000"));
        SharedPreferencesUtil.getInstance().setBoolean("account_login3_success", false);
        LoginLaunchAtomic.getInstance().upgradeIfNeeded();
        // Nothing is reported when no upgrade happens, so the test runs the main looper 50 times
        // with 10 ms sleeps, about half a second, before checking that no login took place.
        for (int i = 0; i < 50; i++) {
            Host.idle();
            Thread.sleep(10);
        }
        assertEquals(0, account.getLoginState());

        UserInfo old = new UserInfo();
        old.type = UserInfo.UserType.WECHAT;
        old.openId = "wx-open-1";
        old.userName = "Old Friend";
        String stored = AesUtil.encryptWithIv(new Gson().toJson(old), "", "0000000000000000");
        SharedPreferencesUtil.getInstance().setString("login_user_info", stored);
        SharedPreferencesUtil.getInstance().setBoolean("account_login3_success", false);

        LoginLaunchAtomic.getInstance().upgradeIfNeeded();
        // A WeChat user is upgraded: the state turns to 1, type and openId survive, and the done
        // flag is set.
        Host.waitFor("upgrade login", () -> account.getLoginState() == 1);
        UserInfo upgraded = LoginLaunchAtomic.getInstance().buildUserInfoFromLogin();
        assertEquals(UserInfo.UserType.WECHAT, upgraded.type);
        assertEquals("wx-open-1", upgraded.openId);
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false));
    }
}
