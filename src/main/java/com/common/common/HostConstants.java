package com.common.common;

/**
 * The services the SDK's requests go to, by business name.
 */
public enum HostConstants {
    USERLOGIN("userlogin");

    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
