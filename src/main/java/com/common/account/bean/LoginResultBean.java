package com.common.account.bean;

/**
 * The login server's reply to an account request: code "0" on success, and the login's data.
 */
public class LoginResultBean {
    private LoginDateBean data;

    public LoginDateBean getData() {
        return data;
    }
}
