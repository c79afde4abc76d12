/*
 * Contract for the account screens the login flow drives: pages and notices that answer through a
 * callback, closing of each login screen, and a loading indicator.
 */
package ui;

import callback.BaseCallback;
import callback.GameCallback;

/**
 * The SDK's account screens as the login flow opens them.
 */
public interface LoginView {
    void showLoginState(String state, BaseCallback callback);

    void closeMainLogin();

    void closePhoneLogin();

    void closeEmailLogin();

    void openLoginPage(GameCallback callback);

    void showTokenExpired(GameCallback callback);

    void showBindAccountExists(GameCallback callback);

    void openUserCenter(GameCallback callback);

    void showLoading(boolean isShow);
}
