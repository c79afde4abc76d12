/*
 * Turns login-flow requests into UI screens held by CheckManager under string tags. Public entry
 * points post their work to the UI thread through LoginUtils.runOnUiThreadSafely. The private show
 * methods then open a tagged screen with a listener that sends user actions to LoginProcessor or
 * on to another screen. GameCallback carries the shared state: its result listener is replaced
 * before each request, so the next result reaches the screen that asked for it. The
 * "loading_login_tag" overlay is shown before a request and removed when its result arrives.
 */
package login.view;

import callback.BaseCallback;
import callback.BindAccountListener;
import callback.CallbackUtil;
import callback.DismissListener;
import callback.GameCallback;
import callback.LoginLauncherListener;
import callback.OffsiteListener;
import callback.UserCenterListener;

import loginflow.AccountProcessor;
import loginflow.LoginProcessor;

import login.LoginTracker;
import login.LoginUtils;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.utils.LoginFormat;

import page.LoginPage;

import ui.CheckManager;
import ui.LoginView;

import codec.ByteDecoder;

/**
 * 登录相关视图
 */
public class LoginViewProvider implements LoginView {
    /**
     * Both singletons are captured once at construction and shared by every screen this provider
     * opens.
     */
    private final CheckManager loginStore;

    private final LoginProcessor loginService;

    public LoginViewProvider() {
        this.loginStore = CheckManager.getInstance();
        this.loginService = LoginProcessor.getInstance();
    }

    /**
     * The class tag is joined to the message with no separator, so callers start their text with a
     * space.
     */
    private void logEvent(String message) {
        LoginUtils.log("LoginViewProviderImpl" + message);
    }

    @Override
    public void showLoginState(String state, BaseCallback callback) {
        LoginUtils.runOnUiThreadSafely(() -> saveLoginStatus(state, callback));
    }

    /**
     * Each close removes its own page plus the loading and status tags, so no overlay stays above
     * the page once it is gone.
     */
    @Override
    public void closeMainLogin() {
        removeTagsOnUi("loading_main_tag", "loading_login_tag", "login_status_tag");
    }

    @Override
    public void closePhoneLogin() {
        removeTagsOnUi("phone_login_tag", "loading_login_tag", "login_status_tag");
    }

    @Override
    public void closeEmailLogin() {
        removeTagsOnUi("email_login_tag", "loading_login_tag", "login_status_tag");
    }

    @Override
    public void openLoginPage(GameCallback callback) {
        LoginUtils.runOnUiThreadSafely(() -> showLoginPage(callback));
    }

    @Override
    public void showTokenExpired(GameCallback callback) {
        logEvent(" 显示Token过期弹框");
        LoginUtils.runOnUiThreadSafely(() -> showOffsiteLogin(callback));
    }

    /**
     * 显示已经被绑定的弹框
     */
    @Override
    public void showBindAccountExists(GameCallback callback) {
        logEvent(" 显示绑定账号已存在弹框");
        // The user center screen is removed before the bind-exists dialog is posted.
        loginStore.remove("user_security_tag");
        LoginUtils.runOnUiThreadSafely(() -> showBindExistingAccount(callback));
    }

    /**
     * 显示用户中心，未登录时只记录日志
     */
    @Override
    public void openUserCenter(GameCallback callback) {
        // Only a state of exactly 1 counts as logged in; any other value just logs and shows
        // nothing.
        boolean isLogin = AccountProcessor.getInstance().getLoginState() == 1;
        if (isLogin) {
            LoginUtils.runOnUiThreadSafely(() -> showUserCenter(callback));
        } else {
            logEvent(" 显示用户中心，用户未登录！");
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        LoginUtils.runOnUiThreadSafely(() -> setLoadingState(isShow));
    }


    //显示登录主页面，按所选登录方式跳转
    private void showLoginPage(GameCallback callback) {
        // The showing flag and result listener are set before the page opens, so a later
        // successful result clears the main page and loading through onLoginPageShown.
        callback.setLoginShowing(true);
        callback.setResultListener(this::onLoginPageShown);
        loginStore.show("loading_main_tag", null, new LoginLauncherListener() {
            @Override
            public void onDisMiss() {
                logEvent("");
                loginStore.remove("loading_main_tag");
                LoginTracker.reportCount(ByteDecoder.decode(new byte[]{}, new byte[]{}));
                callback.onLoginFailed(-1);
            }

            @Override
            public void onLoginTypeSelected(Context context, String loginType) {
                logEvent("" + loginType);
                // Phone and email open their own form pages; any other type is passed straight to
                // loginByTypeDefault with the same callback.
                if (LoginFormat.PHONE.getLoginType().equals(loginType)) {
                    showPhoneLogin(callback);
                } else if (LoginFormat.EMAIL.getLoginType().equals(loginType)) {
                    showEmailLogin(callback);
                } else {
                    LoginProcessor.getInstance().loginByTypeDefault(loginType, callback);
                }
            }

            @Override
            public void onNoUiMiss() {
                CallbackUtil.handleNoUiMiss(this);
            }
        });
        logEvent("");
        LoginTracker.reportCount(ByteDecoder.decode(new byte[]{}, new byte[]{}));
    }

    //登录成功后移除登录主页面和 loading
    private void onLoginPageShown(boolean isShown) {
        // A false result leaves the main page and loading in place so the user can retry.
        if (isShown) {
            loginStore.remove("loading_main_tag", "loading_login_tag");
        }
    }

    //显示或隐藏登录 loading UI
    private void setLoadingState(boolean isLoading) {
        // Showing passes an empty state and no listener; hiding also clears the status tag, so one
        // false call tears down both overlays.
        if (isLoading) {
            loginStore.show("loading_login_tag", "", null);
        } else {
            loginStore.remove("loading_login_tag", "login_status_tag");
        }
    }

    //显示手机号登录
    private void showPhoneLogin(GameCallback callback) {
        logEvent(" 显示手机号登录页面");
        // The phone adapter is given the callback before being attached to the page, so form
        // submissions report to the same GameCallback that opened login.
        LoginPage loginView = loginStore.showPage("phone_login_tag", "0");
        AbstractLoginAdapter loginAdapter = LoginAdapterManager.getInstance().getAdapter(LoginFormat.PHONE.getLoginType());
        loginAdapter.setGameCallback(callback);
        loginView.setLoginAdapter(loginAdapter);
    }

    //显示邮箱登录
    private void showEmailLogin(GameCallback callback) {
        logEvent(" 显示邮箱登录页面");
        LoginPage loginView = loginStore.showPage("email_login_tag", "0");
        AbstractLoginAdapter loginAdapter = LoginAdapterManager.getInstance().getAdapter(LoginFormat.EMAIL.getLoginType());
        loginAdapter.setGameCallback(callback);
        loginView.setLoginAdapter(loginAdapter);
    }

    //显示异地登录弹框
    private void showOffsiteLogin(GameCallback callback) {
        // Choosing relogin restarts login with the same callback; dismissing only logs.
        loginStore.show("login_offsite_tag", "", new OffsiteListener() {

            @Override
            public void onReloginClick() {
                logEvent("");
                loginService.relogin(callback);
            }

            @Override
            public void onDisMiss() {
                logEvent("");
            }

            @Override
            public void onNoUiMiss() {
                CallbackUtil.handleNoUiMiss(this);
            }
        });
    }

    //显示账号信息
    private void showUserCenter(GameCallback callback) {
        // While the center is open, a successful result refreshes its data; switching account sets
        // the flag and reopens the login page on this callback.
        callback.setResultListener(this::refreshUserCenter);
        loginStore.show("user_security_tag", "", new UserCenterListener() {
            @Override
            public void onSwitchAccountClick() {
                callback.setSwitchAccount(true);
                openLoginPage(callback);
            }

            @Override
            public void onLogoutClick() {
                logEvent(" 点击退出登录");
                showExitDialog(callback);
            }

            @Override
            public void onCancellationClick() {
                logEvent(" 点击注销页面");
                showCancellationPage(callback);
            }

            @Override
            public void onDisMiss() {
                logEvent(" 关闭用户中心");
                callback.onUserCenterClosed();
            }

            @Override
            public void onNoUiMiss() {
                CallbackUtil.handleNoUiMiss(this);
            }
        });
    }

    //显示已经绑定账号
    private void showBindExistingAccount(GameCallback callback) {
        // Both changing account and dismissing reopen the login page, so this dialog always leads
        // back to a choice of login.
        loginStore.show("bind_fail_exist_account", "", new BindAccountListener() {

            @Override
            public void onChangeAccountClick() {
                callback.setSwitchAccount(true);
                openLoginPage(callback);
            }

            @Override
            public void onLoginBoundClick() {
                // Loading is shown and stopLoading installed before the request, so the overlay is
                // hidden whatever the outcome.
                showLoading(true);
                callback.setResultListener(LoginViewProvider.this::stopLoading);
                loginService.loginBoundAccount();
            }

            @Override
            public void onDisMiss() {
                openLoginPage(callback);
            }

            @Override
            public void onNoUiMiss() {
                CallbackUtil.handleNoUiMiss(this);
            }
        });
    }

    //登录成功刷新用户中心
    private void refreshUserCenter(boolean isSuccess) {
        if (isSuccess) {
            logEvent(" 更新用户中心数据");
            loginStore.refresh("user_security_tag");
        }
    }

    //显示账号退出登录
    private void showLogoutConfirm(GameCallback callback) {
        // Confirming shows loading, routes the result to handleResult and requests logout; success
        // removes this dialog and the user center, while failure only hides loading.
        loginStore.show("login_out_tag", "", new DismissListener() {
            private void handleResult(boolean result) {
                showLoading(false);
                if (result) {
                    loginStore.remove("login_out_tag", "user_security_tag");
                }
            }


            @Override
            public void onConfirm() {
                logEvent("onConfirm");
                showLoading(true);
                callback.setResultListener(this::handleResult);
                loginService.requestLogout(callback);
            }

            @Override
            public void onDisMiss() {
                // Cancelling returns to the user center through openUserCenter, which again checks
                // the login state.
                logEvent("onCancel");
                openUserCenter(callback);
            }

            @Override
            public void onNoUiMiss() {
                CallbackUtil.handleNoUiMiss(this);
            }
        });
    }

    //显示退出登录
    private void showExitDialog(GameCallback callback) {
        logEvent(" 显示退出弹框");
        // Even though this is reached from a listener callback, the dialog is posted to the UI
        // thread again.
        LoginUtils.runOnUiThreadSafely(() -> showLogoutConfirm(callback));
    }

    //显示账号注销
    private void showCancellationPage(GameCallback callback) {
        logEvent(" 显示注销页面");
        // Until the user confirms, any result only hides loading; confirming swaps in
        // handleResult.
        callback.setResultListener(this::stopLoading);
        loginStore.show("Cancellation_out_tag", "", new DismissListener() {
            private void handleResult(boolean result) {
                showLoading(false);
                if (result) {
                    // On success the check and cancellation pages and the user center are removed
                    // first, and then the success page is opened.
                    loginStore.remove("Cancellation_Check_tag", "Cancellation_out_tag", "user_security_tag");
                    loginStore.open("cancellation_success_tag");
                }
            }

            @Override
            public void onConfirm() {
                logEvent(" 用户确认注销");
                showLoading(true);
                callback.setResultListener(this::handleResult);
                loginService.requestAccountCancel(callback);
            }

            @Override
            public void onDisMiss() {
                logEvent(" 用户取消注销");
                // Cancelling removes this page before reopening the user center, so the two are
                // not stacked.
                loginStore.remove("Cancellation_out_tag");
                openUserCenter(callback);
            }

            @Override
            public void onNoUiMiss() {
                CallbackUtil.handleNoUiMiss(this);
            }
        });
    }

    //loading UI 状态
    private void stopLoading(boolean isSuccess) {
        showLoading(false);
    }

    //显示登录状态
    private void saveLoginStatus(String state, BaseCallback callback) {
        // The state text is passed as the page argument and the callback as its listener.
        loginStore.show("login_status_tag", state, callback);
    }

    //删除UI 上的 tags
    private void removeTagsOnUi(String... tags) {
        // The varargs array is captured by the lambda, so the removal runs later on the UI thread.
        LoginUtils.runOnUiThreadSafely(() ->
                removeTags(tags));
    }

    //删除tags
    private void removeTags(String... tags) {
        loginStore.remove(tags);
    }
}
