package com.common.account.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * One login as the server returns it: the user id, the token, the user and the linked accounts.
 */
public class LoginDateBean {
    private String userId;
    private String token;
    private String authCredential;
    private LoginUserInfo userInfo;
    private List<LoginAccountInfo> accountInfo;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getAuthCredential() {
        return authCredential;
    }

    public LoginUserInfo getUserInfo() {
        return userInfo;
    }

    public List<LoginAccountInfo> getAccountInfo() {
        return accountInfo;
    }

    /**
     * This login as JSON, the form it is stored and handed to the game in.
     */
    public String getLoginBeanJson() {
        return new Gson().toJson(this);
    }
}
