package com.common.account.bean;

/**
 * An account linked to the user (a third party's or a phone's), by its open id.
 */
public class LoginAccountInfo {
    private String openId;

    public String getOpenId() {
        return openId;
    }
}
