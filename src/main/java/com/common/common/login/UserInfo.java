package com.common.common.login;

import android.content.Context;

import com.google.gson.Gson;

/**
 * The user as older SDK versions kept it, and as the game receives it.
 */
public class UserInfo {
    public UserType type;
    public String userId;
    public String openId;
    public String userName;
    public String nickName;
    public String icon;
    public String unionId;
    public String authCredential;

    public enum UserType {
        TOURIST, WECHAT, QQ, FACEBOOK, LINE, APP, GOOGLE, GOOGLE_GAME_SERVICE, SDK
    }

    /**
     * This user as JSON.
     */
    public String toString(Context context) {
        return new Gson().toJson(this);
    }
}
