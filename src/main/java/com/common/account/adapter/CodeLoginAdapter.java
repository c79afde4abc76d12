/*
 * Logs in with an account and a verification code. getVerifyCode asks the server to send a code to
 * the account, then login sends the account and the code as login type 3 through the shared
 * requestLogin path. The LoginFormat supplies both the subType sent with each request and the type
 * name used in login tracking.
 */
package com.common.account.adapter;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;

import java.util.HashMap;

import callback.AccountCallback;
import login.LoginRequestClient;
import login.LoginUtils;

/**
 * Phone or e-mail login: the server sends a verification code to the account, and the login
 * gives the account with that code.
 */
public class CodeLoginAdapter extends AbstractLoginAdapter {
    private final LoginFormat format;

    public CodeLoginAdapter(LoginFormat format) {
        this.format = format;
    }

    @Override
    public void getVerifyCode(String account) {
        HashMap<String, Object> params = new HashMap<>();
        // Both the code request and the login carry the format's subType.
        params.put("subType", format.getSubType());
        params.put("account", account);
        LoginRequestClient.getInstance().sendVerifyCode(params, new AccountCallback() {
            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                // A sent code is only logged, with the account masked.
                LoginUtils.log("verify code sent to " + LoginUtils.getInstance().maskAccount(account));
            }

            @Override
            public void onFail(String msg, String code) {
                // A failure shows the server's message as a toast on the main thread; an offline
                // result does nothing.
                LoginUtils.getInstance().showToastOnUi(msg);
            }

            @Override
            public void offLine() {
            }
        });
    }

    @Override
    public void login(String account, String verifyCode) {
        HashMap<String, Object> params = new HashMap<>();
        // Type 3 marks code login, where the stored-token login sends 1.
        params.put("type", 3);
        params.put("subType", format.getSubType());
        params.put("account", account);
        params.put("verifyCode", verifyCode);
        requestLogin(params);
    }

    @Override
    protected String getTypeName() {
        // The format's name in lower case, for example a format named PHONE reports "phone".
        return format.name().toLowerCase();
    }
}
