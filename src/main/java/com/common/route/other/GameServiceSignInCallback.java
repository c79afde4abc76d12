package com.common.route.other;

public interface GameServiceSignInCallback {
    /**
     * userInfo is the player's UserInfo as JSON.
     */
    void onSignInSuccess(String userInfo);

    void onSignInFailed(int code, String msg);
}
