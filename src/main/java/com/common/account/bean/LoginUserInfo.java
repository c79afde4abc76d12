/*
 * Holds the user part of a login, which LoginDateBean carries as its userInfo; fields are only
 * read through getters, except the open id, which setOpenId can overwrite after the object is
 * built.
 */
package com.common.account.bean;

public class LoginUserInfo {
    private String userName;
    private String icon;
    private String openId;
    private String userType;
    /**
     * A primitive, so it reads false when never set.
     */
    private boolean visitorFlag;
    private String deviceId;

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * The login's account type: the sub type of its LoginFormat.
     */
    public String getUserType() {
        return userType;
    }

    public boolean isVisitorFlag() {
        return visitorFlag;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
