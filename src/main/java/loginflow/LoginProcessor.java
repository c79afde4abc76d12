/*
 * Drives login, logout and account cancellation as a singleton. A login picks an
 * AbstractLoginAdapter from LoginAdapterManager by login type, and the UI and credential entry
 * points switch to the ATM type when AccountProcessor already holds a token. The chosen adapter
 * becomes currentAdapter, which activity results, offline handling and relogin reuse. Logout and
 * cancellation go through LoginRequestClient and clear AccountProcessor on success.
 */
package loginflow;

import callback.AccountCallback;
import callback.GameCallback;

import codec.ByteDecoder;

import login.LoginRequestClient;
import login.LoginTracker;
import login.LoginUtils;

import loginstate.LoginStateManager;

import android.content.Intent;
import android.text.TextUtils;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;

public class LoginProcessor {
    private static class Holder {
        private static final LoginProcessor instance = new LoginProcessor();
    }

    public static LoginProcessor getInstance() {
        return Holder.instance;
    }

    /**
     * Set when an adapter starts logging in and reset by onLoginDone or handleOffline; it guards
     * startLogin against overlapping logins.
     */
    private boolean isLoggingIn = false;
    /**
     * Wall-clock time of the last login that passed checkLoginInterval; starting at 0 lets the
     * first attempt through.
     */
    private long lastLoginTime = 0;
    private final AccountProcessor accountProcessor = AccountProcessor.getInstance();
    //当前使用的渠道登录方式
    private AbstractLoginAdapter currentAdapter;

    private LoginProcessor() {}

    /**
     * 执行登录
     *
     * @param loginType  登录类型
     * @param openId     渠道id
     * @param gameCallback 执行回调
     */
    public void loginWithType(String loginType, String openId, String token, GameCallback gameCallback) {
        // Uses the given type and credentials directly, unlike loginWithCredentials, which may
        // swap in the stored token.
        startLogin(loginType, openId, token, gameCallback);
    }

    /**
     * 调用有UI登录主页面
     *
     * @param gameCallback 执行回调
     */
    public void loginWithUi(GameCallback gameCallback) {
        log("调用有UI登录主页面");
        String token = accountProcessor.getToken();
        // With no stored token the call goes through the rate-limited LoginStateManager path; a
        // stored token is reused for an ATM login with an empty openId.
        if (TextUtils.isEmpty(token)) {
            tryLogin(gameCallback);
        } else {
            //使用ATM登录
            startLogin(LoginFormat.ATM.getLoginType(), "", token, gameCallback);
        }
    }

    /**
     * 执行登录
     *
     * @param loginType  登录类型
     * @param openId     渠道id
     * @param gameCallback 执行回调
     */
    public void loginWithCredentials(String loginType, String openId, String token, GameCallback gameCallback) {
        // The token is logged only as "***" or as empty.
        log("" + loginType + " openId:" + openId + " unionPassword:" + (TextUtils.isEmpty(token) ? "" : "***") + " needUI:" + gameCallback.isNeedUi());
        String storedToken = accountProcessor.getToken();
        // A stored token wins over the one passed in: the requested loginType is replaced by ATM,
        // but the caller's openId is kept.
        if (TextUtils.isEmpty(storedToken)) {
            startLogin(loginType, openId, token, gameCallback);
        } else {
            //使用ATM登录
            startLogin(LoginFormat.ATM.getLoginType(), openId, storedToken, gameCallback);
        }

    }

    /**
     * 展示请求登录服务器信息
     */
    public void showLoginServerTip() {
        if (currentAdapter == null) {
            log(" 登录adapter不存在，直接登录取消");
            return;
        }
        LoginUtils.getInstance().showToastOnUi(currentAdapter.loginServerResultTip);
    }

    /**
     * 注销
     *
     * @param gameCallback 执行回调
     */
    public void requestAccountCancel(GameCallback gameCallback) {
        log(" 发起注销请求");
        LoginRequestClient.getInstance().cancelAccount(new AccountCallback() {
            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                log(" 注销请求成功");
                // Local login info is cleared only on success; failure and offline both report 0
                // and false and keep the session.
                accountProcessor.clearLoginInfo();
                gameCallback.onAccountCancel(1);
                gameCallback.onLogoutResult(true);
            }

            @Override
            public void onFail(String msg, String code) {
                log(""+code+" msg : "+msg);
                gameCallback.onAccountCancel(0);
                gameCallback.onLogoutResult(false);
                LoginUtils.getInstance().showToastOnUi(LoginUtils.getInstance().getStringRes(""));
            }

            @Override
            public void offLine() {
                log("");
                gameCallback.onAccountCancel(0);
                gameCallback.onLogoutResult(false);
            }
        });
    }

    /**
     * 通过登录类型登录，使用默认渠道参数
     */
    public void loginByTypeDefault(String loginType, GameCallback gameCallback) {
        loginWithType(loginType, "", "", gameCallback);
    }

    /**
     * 使用账号登录
     */
    public void loginByAccount(String loginType, GameCallback gameCallback) {
        loginWithCredentials(loginType, "", "", gameCallback);
    }

    /**
     * 默认登录校验
     */
    public void loginDefault(GameCallback gameCallback) {
        tryLogin(gameCallback);
    }

    /**
     * 尝试登录
     */
    private void tryLogin(GameCallback gameCallback) {
        // A call within one second of the last accepted one returns silently, without invoking the
        // callback.
        if (!checkLoginInterval()) {
            return;
        }
        LoginStateManager.startLogin(gameCallback);
    }

    private void startLogin(String loginType, String openId, String token, GameCallback gameCallback) {
        // A second request while a login is running is dropped without notifying its callback.
        if (isLoggingIn) {
            log("正在登录中，本次登录请求取消");
            return;
        }
        final AbstractLoginAdapter adapter = findAdapter(loginType);
        log("" + loginType + " login adapter:" + adapter);
        if (adapter != null) {
            // State is set before the UI-thread post, so a request that arrives before
            // adapter.login runs is already rejected.
            isLoggingIn = true;
            currentAdapter = adapter;
            adapter.setGameCallback(gameCallback);
            // The adapter's done callback clears isLoggingIn whatever the outcome, so the next
            // login can start.
            adapter.setLoginDoneCallback((boolean isSuccess) -> {
                onLoginDone(isSuccess);
            });
            LoginUtils.runOnUiThreadSafely(() -> {
                adapter.login(openId, token);
            });
        } else {
            // An unknown type leaves isLoggingIn and currentAdapter untouched and does not call
            // the callback.
            log("不支持的登录类型：" + loginType);
        }
    }

    //1s登录一次
    private boolean checkLoginInterval() {
        // Example: a call 600 ms after the last accepted one is refused and lastLoginTime stays
        // unchanged, so a call at 1000 ms or later passes.
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return false;
        }
        lastLoginTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 获取指定渠道登录方式
     */
    private AbstractLoginAdapter findAdapter(String loginType) {
        return LoginAdapterManager.getInstance().getAdapter(loginType);
    }

    /**传递登录返回结果*/
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the adapter that last started a login; before any login they are
        // ignored.
        if (currentAdapter != null) {
            currentAdapter.doActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * 游戏登出
     */
    public void requestLogout(GameCallback gameCallback) {
        log(" 发起登出请求");
        LoginRequestClient.getInstance().logout(new AccountCallback() {
            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                log("");
                // On success the local session is cleared before the callbacks fire, so the game
                // sees a logged-out state inside them.
                accountProcessor.clearLoginInfo();
                gameCallback.onLogoutResult(true);
                gameCallback.onLogoutSuccess();
                LoginTracker.reportCount(ByteDecoder.decode(new byte[]{},new byte[]{}));
            }

            @Override
            public void onFail(String msg, String code) {
                log("");
                gameCallback.onLogoutResult(false);
                LoginUtils.getInstance().showToastOnUi(LoginUtils.getInstance().getStringRes(""));
                LoginTracker.reportCount(ByteDecoder.decode(new byte[]{},new byte[]{}));
            }

            @Override
            public void offLine() {
                log("");
                gameCallback.onLogoutResult(false);
            }
        });
    }

    /**
     * 以上次登录的参数重新登录
     */
    public void relogin(GameCallback gameCallback) {
        // With no previous adapter, the one registered under type "0" is used, and the relogin
        // result goes to that adapter's loginCallback.
        AbstractLoginAdapter adapter = currentAdapter != null ? currentAdapter : findAdapter("0");
        adapter.setGameCallback(gameCallback);
        LoginRequestClient.getInstance().reLogin(adapter.loginCallback());
    }

    /**
     * 登录已绑定的账号
     */
    public void loginBoundAccount() {
        // Reuses the game callback set on the last adapter; with no adapter this passes null.
        relogin(currentAdapter == null ? null : currentAdapter.getGameCallback());
    }

    public void requestVerifyCode(String loginType, String data, GameCallback gameCallback) {
        final AbstractLoginAdapter adapter = findAdapter(loginType);
        // Does not check or set isLoggingIn or currentAdapter, so a code request can run during a
        // login.
        if (adapter != null) {
            adapter.setGameCallback(gameCallback);
            adapter.getVerifyCode(data);
        } else {
            log("不支持的登录类型：" + loginType);
        }
    }

    /**
     * 离线处理
     */
    public void handleOffline() {
        // The session and the login guard are reset before the adapter check, so they are cleared
        // even when no adapter exists to notify.
        isLoggingIn = false;
        accountProcessor.clearLoginInfo();
        if (currentAdapter == null) {
            log(" 登录adapter不存在, 不处理离线问题失败");
            return;
        }
        currentAdapter.getGameCallback().onOffline();
        LoginStateManager.onOffline(currentAdapter.getGameCallback());
        LoginTracker.reportCount(ByteDecoder.decode(new byte[]{},new byte[]{}));
    }


    /**
     * 登录结束回调
     */
    private void onLoginDone(boolean isSuccess) {
        isLoggingIn = false;
    }

    private void log(String msg) {
        LoginUtils.log("" + this.getClass().getSimpleName() + " ---" + msg);
    }
}
