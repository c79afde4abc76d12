/*
 * Robolectric tests of the SDK's dialogs on a HostActivity: LoginViewProvider and the processors
 * open them, Host.tap presses views by name, and Host.showing finds them by tag in the activity. A
 * test flows through login page, status card, user center, cancellation, token-expired and
 * bind-conflict dialogs, waiting for each callback result before asserting on what is shown.
 * Unlike LoginCoreTest's, expect here clears the heard results each time, so consecutive
 * expectations of the same string each wait for a new report. setUp clears the stored login,
 * because the processors are singletons that outlive each test's activity.
 */
package login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.common.account.utils.LoginFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import example.Host;
import example.HostActivity;
import example.RecordingCallback;
import example.RecordingDocs;
import loginflow.AccountProcessor;
import loginflow.GameDocProcessor;
import loginflow.LoginProcessor;
import loginserver.LoginServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountDialogsTest {
    private LoginServer server;
    private Activity activity;
    private final LoginViewProvider provider = new LoginViewProvider();
    /**
     * Built with true where LoginCoreTest passes false; results and heard() are used the same way.
     */
    private final RecordingCallback callback = new RecordingCallback(true);

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        AccountProcessor.getInstance().clearLoginInfo();
    }

    private void expect(String result) {
        Host.waitFor(result, () -> callback.heard(result));
        callback.results.clear();
    }

    /**
     * Also waits for the status card that follows a login to close, so later checks of what is
     * showing start without it.
     */
    private void loggedIn() {
        LoginProcessor.getInstance().loginByTypeDefault("0", callback);
        expect("loginSuccess");
        Host.waitFor("status card closing", () -> !Host.showing(activity, "login_status_tag"));
    }

    @Test
    public void loginPageLogsInByTheChosenType() throws Exception {
        provider.openLoginPage(callback);
        Host.idle();
        Host.screenshot(activity, "test_login_main");
        // Pressing the type-0 button logs in and closes the login page (loading_main_tag).
        Host.tap(activity, "jh_login_type_0");
        expect("loginSuccess");
        assertFalse(Host.showing(activity, "loading_main_tag"));
        Host.waitFor("status card closing", () -> !Host.showing(activity, "login_status_tag"));

        provider.openLoginPage(callback);
        Host.idle();
        // Clicking the view with id 10030 ends the page with loginFailed -1 and closes it too.
        activity.findViewById(10030).performClick();
        expect("loginFailed -1");
        assertFalse(Host.showing(activity, "loading_main_tag"));
    }

    @Test
    public void defaultLoginWithoutATokenOpensTheLoginPage() {
        LoginProcessor.getInstance().loginDefault(callback);
        Host.idle();
        assertTrue(Host.showing(activity, "loading_main_tag"));
    }

    @Test
    public void statusCardShowsFailureUntilClosed() {
        // Status "2" with no callback: the card survives two runs of the main looper, so it does
        // not close by itself; only showLoading(false) removes it.
        provider.showLoginState("2", null);
        Host.idle();
        assertTrue(Host.showing(activity, "login_status_tag"));
        Host.idle();
        assertTrue(Host.showing(activity, "login_status_tag"));
        provider.showLoading(false);
        assertFalse(Host.showing(activity, "login_status_tag"));
    }

    @Test
    public void dialogsShownAgainReplaceThemselvesAndTheSpinnerStops() {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        provider.showLoading(true);
        android.view.ViewGroup loading = content.findViewWithTag("loading_login_tag");
        ((loginui.LoginView) loading).showStatus("");
        // showLoading(true) raises the content's child count by two, and showStatus("") leaves the
        // loading view with only its icon.
        assertEquals(before + 2, content.getChildCount());
        assertEquals(1, loading.getChildCount());
        android.view.View icon = loading.getChildAt(0);
        provider.showLoading(false);
        float angle = icon.getRotation();
        // Advancing the paused main looper's clock 500 ms would turn a running spinner; an
        // unchanged angle shows the animation stopped with showLoading(false).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(angle, icon.getRotation(), 0f);

        provider.showTokenExpired(callback);
        android.view.ViewGroup offsite = content.findViewWithTag("login_offsite_tag");
        int parts = offsite.getChildCount();
        ((loginui.LoginView) offsite).display("");
        assertEquals(before + 2, content.getChildCount());
        assertEquals(parts, offsite.getChildCount());
    }

    @Test
    public void userCenterOnlyWhenLoggedInAndLogsOut() {
        provider.openUserCenter(callback);
        Host.idle();
        // With no login the user center does not open.
        assertFalse(Host.showing(activity, "user_security_tag"));

        loggedIn();
        provider.openUserCenter(callback);
        Host.idle();
        Host.tap(activity, "jh_out_log");
        assertTrue(Host.showing(activity, "login_out_tag"));
        // The first tap opens the logout confirmation; the second tap on the same name confirms
        // it, closing it and the user center.
        Host.tap(activity, "jh_out_log");
        expect("logoutSuccess");
        assertFalse(Host.showing(activity, "login_out_tag"));
        assertFalse(Host.showing(activity, "user_security_tag"));
        assertEquals(0, AccountProcessor.getInstance().getLoginState());
    }

    @Test
    public void switchAccountOpensTheLoginPage() {
        loggedIn();
        provider.openUserCenter(callback);
        Host.idle();
        Host.tap(activity, "jh_switch_account");
        assertTrue(Host.showing(activity, "loading_main_tag"));
    }

    @Test
    public void cancellationWaitsItsCountdownAndNeedsTheAgreement() {
        loggedIn();
        provider.openUserCenter(callback);
        Host.idle();
        Host.tap(activity, "jh_zx_account");
        TextView next = activity.findViewById(100017);
        next.performClick();
        assertTrue(Host.showing(activity, "Cancellation_out_tag"));
        // Right after the cancellation page opens, its next button is blocked by a countdown.
        assertFalse(next.isClickable());

        // Moves the main looper's clock on 15 seconds, running the countdown's posted steps
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        next.performClick();
        assertEquals("Please tick the agreement first", ShadowToast.getTextOfLatestToast());
        // With the agreement unticked the click only toasts and opens no check dialog.
        assertFalse(Host.showing(activity, "Cancellation_Check_tag"));

        Host.checkBox(activity).setChecked(true);
        next.performClick();
        Host.idle();
        assertTrue(Host.showing(activity, "Cancellation_Check_tag"));
        Host.tap(activity, "jh_zx_check_conf");
        // Confirming cancels the account, shows the success page and closes both the check dialog
        // and the user center.
        expect("accountCancel 1");
        assertTrue(Host.showing(activity, "cancellation_success_tag"));
        assertFalse(Host.showing(activity, "Cancellation_Check_tag"));
        assertFalse(Host.showing(activity, "user_security_tag"));
    }

    @Test
    public void loginElsewhereShowsTheTokenExpiredDialogAndLogsInAgain() throws Exception {
        LoginProcessor login = LoginProcessor.getInstance();
        login.requestVerifyCode(LoginFormat.PHONE.getLoginType(), "13700000001", callback);
        Host.waitFor("code", () -> server.getSentCode("13700000001") != null);
        // Logs in with the code the server actually sent, so this login succeeds.
        login.loginWithType(LoginFormat.PHONE.getLoginType(), "13700000001", server.getSentCode("13700000001"), callback);
        expect("loginSuccess");
        String userId = AccountProcessor.getInstance().getUserId();

        // After a login on another device, the next request of this one is refused (-99).
        assertTrue(Host.loginOnAnotherDevice("13700000001", "second-device"));
        // The upload uses a throwaway RecordingDocs; the refusal still reaches the test's callback
        // as offline.
        GameDocProcessor.getInstance().uploadGameInfo("slot1", "{}", new RecordingDocs());
        expect("offline");
        provider.showTokenExpired(callback);
        Host.idle();
        // Shown again, the dialog replaces itself rather than stacking.
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // Counts every content child tagged login_offsite_tag, so a stacked second dialog would
        // make the count 2.
        int dialogs = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            dialogs += "login_offsite_tag".equals(content.getChildAt(i).getTag()) ? 1 : 0;
        }
        assertEquals(1, dialogs);
        Host.tap(activity, "jh_re_login");
        // Re-login closes the dialog at once; the login result follows and keeps the same user.
        assertFalse(Host.showing(activity, "login_offsite_tag"));
        expect("loginSuccess");
        assertEquals(userId, AccountProcessor.getInstance().getUserId());

        // A login by the stored token (ATM) that is refused logs in again with that token.
        assertTrue(Host.loginOnAnotherDevice("13700000001", "second-device"));
        login.loginWithUi(callback);
        expect("offline");
        Host.tap(activity, "jh_re_login");
        expect("loginSuccess");
        assertEquals(userId, AccountProcessor.getInstance().getUserId());
    }

    @Test
    public void bindConflictLogsInOrBindsAnother() {
        loggedIn();
        provider.showBindAccountExists(callback);
        Host.idle();
        Host.tap(activity, "jh_dl_bind_login");
        expect("loginSuccess");
        assertFalse(Host.showing(activity, "bind_fail_exist_account"));
        // Logging in from the conflict dialog closes it and leaves no loading spinner.
        assertFalse(Host.showing(activity, "loading_login_tag"));

        provider.showBindAccountExists(callback);
        Host.idle();
        Host.tap(activity, "jh_dl_bind_other");
        assertFalse(Host.showing(activity, "bind_fail_exist_account"));
        // Binding another account closes the conflict dialog and opens the login page instead.
        assertTrue(Host.showing(activity, "loading_main_tag"));
    }
}
