package com.common.account.adapter;

import android.content.Intent;

import com.common.account.bean.LoginResultBean;

import java.util.HashMap;

import callback.AccountCallback;
import callback.GameCallback;
import login.LoginRequestClient;
import login.LoginTracker;
import login.view.LoginViewProvider;
import loginflow.AccountProcessor;

/**
 * One login type. A login goes to the login server through LoginRequestClient; the reply is
 * saved by AccountProcessor, the game's callback hears the result, and the login-done callback
 * ends the login. A callback that needs UI also sees the login status card.
 */
public abstract class AbstractLoginAdapter {
    /**
     * The login server's message for the last failed login.
     */
    public String loginServerResultTip;
    private GameCallback gameCallback;
    private LoginDoneCallback loginDoneCallback;

    public interface LoginDoneCallback {
        void onLoginDone(boolean isSuccess);
    }

    /**
     * openId and token are what the login type needs: a third party's id and token, the stored
     * token for ATM, the account and its verification code for phone and e-mail.
     */
    public abstract void login(String openId, String token);

    protected abstract String getTypeName();

    /**
     * Asks the server to send a verification code to the account; only types with codes do.
     */
    public void getVerifyCode(String account) {
    }

    public void doActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setGameCallback(GameCallback gameCallback) {
        this.gameCallback = gameCallback;
    }

    public GameCallback getGameCallback() {
        return gameCallback;
    }

    public void setLoginDoneCallback(LoginDoneCallback loginDoneCallback) {
        this.loginDoneCallback = loginDoneCallback;
    }

    protected void requestLogin(HashMap<String, Object> params) {
        LoginRequestClient.getInstance().login(params, loginCallback());
    }

    /**
     * Shows the connecting state and hands back the callback that ends this login.
     */
    public AccountCallback loginCallback() {
        showState("0");
        return new AccountCallback() {
            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                AccountProcessor.getInstance().updateLoginInfo(loginResultBean);
                LoginTracker.reportLoginSuccess(getTypeName(), loginResultBean);
                showState("1");
                if (gameCallback != null) {
                    gameCallback.onLoginSuccess(AccountProcessor.getInstance().getUserInfoJson());
                }
                loginDone(true);
            }

            @Override
            public void onFail(String msg, String code) {
                loginServerResultTip = msg;
                LoginTracker.reportLoginFailure(getTypeName(), msg);
                showState("2");
                if (gameCallback != null) {
                    gameCallback.onLoginFailed(app.launcher.StringUtil.parseInt(code, -1));
                }
                loginDone(false);
            }

            @Override
            public void offLine() {
                loginDone(false);
            }
        };
    }

    private void showState(String state) {
        if (gameCallback != null && gameCallback.isNeedUi()) {
            new LoginViewProvider().showLoginState(state, null);
        }
    }

    private void loginDone(boolean isSuccess) {
        if (loginDoneCallback != null) {
            loginDoneCallback.onLoginDone(isSuccess);
        }
    }
}
