package com.common.account.utils;

/**
 * The login types: the type the SDK's API takes, and the sub type the login server knows the
 * account by (the user type it returns). The guest login is type "0".
 */
public enum LoginFormat {
    WT("1", 1),
    QQ("2", 2),
    FB("3", 3),
    LINE("5", 5),
    GOOGLE("7", 7),
    GOOGLE_GAME_SERVICE("8", 8),
    PHONE("9", 9),
    EMAIL("10", 10),
    ATM("11", 11);

    private final String loginType;
    public final int subType;

    LoginFormat(String loginType, int subType) {
        this.loginType = loginType;
        this.subType = subType;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getSubType() {
        return subType;
    }
}
