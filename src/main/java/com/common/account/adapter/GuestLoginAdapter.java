package com.common.account.adapter;

import android.text.TextUtils;

import java.util.HashMap;

import login.LoginRequestClient;

/**
 * The guest (tourist) login, type "0": the server knows the guest by the device. Given a union
 * password, it logs in to the account that password belongs to.
 */
public class GuestLoginAdapter extends AbstractLoginAdapter {

    @Override
    public void login(String openId, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 5);
        params.put("subType", 0);
        if (TextUtils.isEmpty(token)) {
            requestLogin(params);
            return;
        }
        params.put("openId", openId);
        params.put("unionPassword", token);
        LoginRequestClient.getInstance().unionPasswordLogin(params, loginCallback());
    }

    @Override
    protected String getTypeName() {
        return "tourist";
    }
}
