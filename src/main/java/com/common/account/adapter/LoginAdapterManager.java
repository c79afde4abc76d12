package com.common.account.adapter;

import com.common.account.utils.LoginFormat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.ConfigReader;

/**
 * The login adapter of each supported login type, one instance a type.
 */
public class LoginAdapterManager {
    private static final LoginAdapterManager instance = new LoginAdapterManager();
    private final Map<String, AbstractLoginAdapter> adapters = new HashMap<>();

    private LoginAdapterManager() {
        adapters.put("0", new GuestLoginAdapter());
        adapters.put(LoginFormat.ATM.getLoginType(), new AtmLoginAdapter());
        adapters.put(LoginFormat.PHONE.getLoginType(), new CodeLoginAdapter(LoginFormat.PHONE));
        adapters.put(LoginFormat.EMAIL.getLoginType(), new CodeLoginAdapter(LoginFormat.EMAIL));
    }

    public static LoginAdapterManager getInstance() {
        return instance;
    }

    /**
     * The adapter for a login type, or null when the type is not supported.
     */
    public AbstractLoginAdapter getAdapter(String loginType) {
        return adapters.get(loginType);
    }

    /**
     * The login types the app offers, from the comma-separated LOGIN_TYPE setting; the guest
     * login ("0") by default.
     */
    public List<String> getAppLoginType() {
        return Arrays.asList(ConfigReader.getString("LOGIN_TYPE", "0").split(","));
    }
}
