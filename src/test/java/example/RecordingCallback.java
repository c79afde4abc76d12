/*
 * Records each login, logout, cancel, offline and user-center callback as a short string in a
 * list, in the order the SDK calls them. A test can wait on heard() and then print and clear the
 * list. Login, login-failure and logout-result calls also pass on to the GameCallback versions;
 * the other four only record.
 */
package example;

import java.util.ArrayList;
import java.util.List;

import callback.GameCallback;

/**
 * The game's login callback: it keeps every result it hears, in order.
 */
public class RecordingCallback extends GameCallback {
    public final List<String> results = new ArrayList<>();

    public RecordingCallback(boolean needUi) {
        super(needUi);
    }

    /**
     * Matches the whole string exactly, so a failure must be asked for with its code, e.g.
     * "loginFailed 1001".
     */
    public boolean heard(String result) {
        return results.contains(result);
    }

    @Override
    public void onLoginSuccess(String userInfo) {
        results.add("loginSuccess");
        super.onLoginSuccess(userInfo);
    }

    @Override
    public void onLoginFailed(int code) {
        results.add("loginFailed " + code);
        super.onLoginFailed(code);
    }

    @Override
    public void onLogoutResult(boolean isSuccess) {
        results.add("logoutResult " + isSuccess);
        super.onLogoutResult(isSuccess);
    }

    @Override
    public void onLogoutSuccess() {
        results.add("logoutSuccess");
    }

    @Override
    public void onAccountCancel(int result) {
        results.add("accountCancel " + result);
    }

    @Override
    public void onOffline() {
        results.add("offline");
    }

    @Override
    public void onUserCenterClosed() {
        results.add("userCenterClosed");
    }
}
