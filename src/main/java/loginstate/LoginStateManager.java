package loginstate;

import android.text.TextUtils;

import com.common.account.utils.LoginFormat;

import callback.GameCallback;
import login.LoginUtils;
import login.view.LoginViewProvider;
import loginflow.AccountProcessor;
import loginflow.LoginProcessor;

/**
 * Decides how a login that the game leaves to the SDK goes: by the stored token (ATM) when there
 * is one, else through the login page. It also shows the token-expired dialog when the server
 * takes the login back.
 */
public class LoginStateManager {

    public static void startLogin(GameCallback gameCallback) {
        String token = AccountProcessor.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            LoginProcessor.getInstance().loginWithType(LoginFormat.ATM.getLoginType(), "", token, gameCallback);
        } else {
            new LoginViewProvider().openLoginPage(gameCallback);
        }
    }

    public static void onOffline(GameCallback gameCallback) {
        LoginUtils.log("LoginStateManager --- offline, show token expired");
        new LoginViewProvider().showTokenExpired(gameCallback);
    }
}
