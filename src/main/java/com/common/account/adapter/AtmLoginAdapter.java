package com.common.account.adapter;

import java.util.HashMap;

/**
 * Login by the token a former login stored (ATM).
 */
public class AtmLoginAdapter extends AbstractLoginAdapter {

    @Override
    public void login(String openId, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("token", token);
        requestLogin(params);
    }

    @Override
    protected String getTypeName() {
        return "atm";
    }
}
