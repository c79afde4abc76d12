package callback;

/**
 * The game's login callback. The game overrides the results it wants; the SDK's own screens set
 * a result listener, which hears each login and logout result once set.
 */
public class GameCallback {
    private final boolean needUi;
    private boolean loginShowing;
    private boolean switchAccount;
    private ResultListener resultListener;

    public interface ResultListener {
        void onResult(boolean isSuccess);
    }

    public GameCallback() {
        this(false);
    }

    public GameCallback(boolean needUi) {
        this.needUi = needUi;
    }

    public boolean isNeedUi() {
        return needUi;
    }

    public void setLoginShowing(boolean loginShowing) {
        this.loginShowing = loginShowing;
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    protected void fireResult(boolean isSuccess) {
        if (resultListener != null) {
            resultListener.onResult(isSuccess);
        }
    }

    /**
     * userInfo is the login's JSON (AccountProcessor.getUserInfoJson()).
     */
    public void onLoginSuccess(String userInfo) {
        fireResult(true);
    }

    public void onLoginFailed(int code) {
        fireResult(false);
    }

    public void onLogoutResult(boolean isSuccess) {
        fireResult(isSuccess);
    }

    public void onLogoutSuccess() {
    }

    /**
     * 1 when the account was cancelled, 0 when not.
     */
    public void onAccountCancel(int result) {
    }

    public void onOffline() {
    }

    public void onUserCenterClosed() {
    }
}
