/*
 * Adapts the raw server callback to login results: success JSON is mapped by Gson into a
 * LoginResultBean, failures pass straight through, and offline is forwarded.
 */
package callback;

import com.common.account.bean.LoginResultBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * An account request's answer, as a LoginResultBean.
 */
public abstract class AccountCallback implements ServerCallback {

    public abstract void onSuccess(LoginResultBean loginResultBean);

    public abstract void onFail(String msg, String code);

    public abstract void offLine();

    @Override
    public void serverSuccess(JSONObject result, String type) {
        LoginResultBean bean;
        try {
            bean = new Gson().fromJson(result.toString(), LoginResultBean.class);
        } catch (Exception e) {
            // A reply Gson cannot map becomes onFail with the code "1000".
            onFail("json Exception", "1000");
            return;
        }
        // Called outside the try, so an exception thrown by onSuccess propagates instead of
        // becoming onFail.
        onSuccess(bean);
    }

    @Override
    public void serverFail(String msg, String code, String type) {
        onFail(msg, code);
    }

    @Override
    public void userOffLine(String type) {
        offLine();
    }
}
