/*
 * Sends the account requests (login, relogin, logout, account cancel, verify code, user data read
 * and report) as POST requests to the configured login host. Each public method builds a param
 * map. postRequest adds the token and the shared device and channel values, and when the body is
 * built the whole map is serialised to JSON, passed through the app environment's native call and
 * encoded under ENCODE_DATA. Responses are decrypted by LoginUtils, parsed and routed by their
 * code to the callback. The client keeps the last login map for reLogin and builds the common
 * values once.
 */
package login;

import callback.AccountCallback;
import callback.GameDataCallback;
import callback.ServerCallback;

import core.ActivityStackHolder;
import core.ConfigReader;

import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.utils.DevicesUtils;
import com.common.newstatistic.StatisticHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import loginflow.AccountProcessor;
import loginflow.LoginProcessor;

import util.AppInfoUtil;
import app.launcher.ChannelUtil;
import app.launcher.DensityUtil;
import app.launcher.LastUseVersionStore;
import app.launcher.StringUtil;
import app.launcher.UnionIdUtils;

/**
 * 登录相关请求处理
 */
public class LoginRequestClient {


    /**
     * Holds the very map passed to login, so it still has the token and common values that
     * postRequest wrote into it during the first send.
     */
    private HashMap<String, Object> pendingParams;

    /**
     * Filled once by fillCommonParams and merged into every request.
     */
    private final HashMap<String, Object> commonParams = new HashMap<>();

    private static volatile LoginRequestClient instance = null;

    private LoginRequestClient() {
    }

    /**
     * The response is decrypted before parsing; type is the request type handed back to the
     * callback.
     */
    private void loginSeverRequestSuccess(String type, ServerCallback serverCallback, String response) {
        String resultDecode = LoginUtils.getInstance().decryptString(response);
        logSeverRequest("loginSever resultDecode: " + resultDecode);
        processLoginResponse(type, resultDecode, serverCallback);
    }


    /**
     * Writes into the caller's map. The token is added only when the key is missing or maps to
     * null; for example, logout's map of just userId gains the token and every common value.
     */
    private void postRequest(String requestType, String url, HashMap<String, Object> params, ServerCallback serverCallback) {
        if (params.get("token") == null) {
            params.put("token", AccountProcessor.getInstance().getToken());
        }
        // The request's own values stay: several hidden keys of the common set come out as the same key.
        fillCommonParams().forEach(params::putIfAbsent);
        logSeverRequest("requestData :" + params);
        // The host comes from the LOGIN_SERVER_HOST config, with a built-in fallback, and url is
        // appended as the path.
        Request<String> request = new StringRequest(Request.Method.POST, ConfigReader.getString("LOGIN_SERVER_HOST", "https://userprop.example:8603") + url, response -> loginSeverRequestSuccess(requestType, serverCallback, response), error -> {
            loginSeverRequestFailed(serverCallback, requestType, error);
        }) {
            @Override
            public String getBizName() {
                return HostConstants.USERLOGIN.getBizName();
            }

            @Override
            public Map<String, String> getParams() {
                // Volley calls this when it builds the body, so encryption happens at send time on
                // the current contents of the map.
                return encryptParams(params);
            }

            // 登录3.0使用框架加密
            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };

        // 10 s initial timeout and one retry. With a multiplier of 1.0, the retry's timeout grows
        // by 10 s to 20 s.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);

        request.setRetryPolicy(retryPolicy);
        VolleySingleton.getInstance(ActivityStackHolder.getAppContext()).getRequestQueue().add(request);
    }


    /**
     * All account endpoints go through here and differ only in URL and params.
     */
    private void postLogin(String url, HashMap<String, Object> params, ServerCallback serverCallback) {
        postRequest("", url, params, serverCallback);
    }

    /**
     * Returns the shared map itself. The early return tests the key that the first put writes, so
     * the values are read once per process and later changes, such as language, are not picked up.
     */
    private HashMap<String, Object> fillCommonParams() {
        if (commonParams.containsKey("")) {
            return commonParams;
        }
        commonParams.put("", UnionIdUtils.getInstance().getUmengAppKey());
        commonParams.put("deviceId", DevicesUtils.getDeviceId(false));
        commonParams.put("pkg", DensityUtil.getPackageName(ActivityStackHolder.getAppContext()));
        commonParams.put("", AppInfoUtil.getInstance().getAppVersion(ActivityStackHolder.getAppContext()));
        commonParams.put("", LastUseVersionStore.getInstance().getAppVersionName(ActivityStackHolder.getAppContext()));
        commonParams.put("", ChannelUtil.getInstance().selectChannel());
        commonParams.put("", ChannelUtil.getInstance().getUnionChannel());
        commonParams.put("", String.valueOf(Build.VERSION.SDK_INT));
        commonParams.put("deviceType", 1);
        Map<String, Object> systemInfo = StatisticHelper.getInstance(ActivityStackHolder.getAppContext()).getSystemInfo();
        // The device model is taken from the statistic system info's _brand entry.
        commonParams.put("deviceModel", systemInfo.get("_brand"));
        commonParams.put("lang", DevicesUtils.getLanguage(ActivityStackHolder.getAppContext()));
        commonParams.put("", ChannelUtil.getInstance().getSavedBaseChannel());
        commonParams.put("chnlCountry", ChannelUtil.getInstance().getRegion());
        commonParams.put("", ChannelUtil.getInstance().getChannelIdText());
        commonParams.put("", ChannelUtil.getInstance().getChannelId());
        commonParams.put("", ChannelUtil.getInstance().getAppChannel());
        return commonParams;
    }

    /**
     * Every Volley error, such as a timeout or an HTTP error, reaches the callback as code 10003;
     * the error message is only logged.
     */
    private void loginSeverRequestFailed(ServerCallback serverCallback, String requestType, VolleyError error) {
        logSeverRequest("result Exception " + error.getMessage());
        // 网络请求失败
        if (serverCallback != null) {
            serverCallback.serverFail("request error", "10003", requestType);
        }

    }


    /**
     * Routes by code: {"code":"0"} calls serverSuccess with the whole object, and a numeric 0
     * matches too because optString converts it. -99 runs the offline handling and then
     * userOffLine. Any other code, including a missing one, calls serverFail with the server's
     * msg. Text that is not JSON becomes code 1000.
     */
    private void processLoginResponse(String type, String response, ServerCallback serverCallback) {
        try {
            JSONObject result = new JSONObject(response);
            String errorCode = result.optString("code");
            if ("0".equals(errorCode)) {
                logSeverRequest("数据请求成功");
                if (serverCallback != null) {
                    serverCallback.serverSuccess(result, type);
                }
            } else if ("-99".equals(errorCode)) {
                LoginProcessor.getInstance().handleOffline();
                if (serverCallback != null) {
                    serverCallback.userOffLine(type);
                }
            } else {
                // 请求结果错误
                if (serverCallback != null) {
                    serverCallback.serverFail(result.optString("msg"), errorCode, type);
                }
            }
        } catch (Exception e) {
            // Json解析异常
            logSeverRequest(" json Exception " + response);
            if (serverCallback != null) {
                serverCallback.serverFail("json Exception", "1000", type);
            }
        }
    }


    private void logSeverRequest(String message) {
        LoginUtils.log("LoginNetUtils ---" + message);
    }

    /**
     * Serialises the full map, including token and common values, with Gson. It then passes it
     * through the native call in mode 3, encodes it and sends it with a fixed protocol entry.
     */
    private HashMap<String, String> encryptParams(HashMap<String, Object> params) {
        Gson gson = new Gson();
        String json = gson.toJson(params);
        logSeverRequest("" + json);
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("", "2.2");
        requestMap.put("ENCODE_DATA", StringUtil.encode(UserAppEnv.getAppEnv().jniCall("3", json)));
        logSeverRequest("" + StringUtil.encode(UserAppEnv.getAppEnv().jniCall("3", json)));
        return requestMap;
    }

    public static LoginRequestClient getInstance() {
        if (instance == null) {
            synchronized (LoginRequestClient.class) {
                if (instance == null) {
                    instance = new LoginRequestClient();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing until login has run. Otherwise it resends the last login map with rTFlag set
     * and without userId.
     */
    public void reLogin(AccountCallback accountCallback) {
        if (pendingParams != null) {
            pendingParams.put("rTFlag", true);
            pendingParams.remove("userId");
            postLogin("/UserPropServ/ctrlztn/login/version/v3", pendingParams, accountCallback);
        }
    }

    public void logout(AccountCallback accountCallback) {
        HashMap<String, Object> params = new HashMap<>();
        // Uses the userId held by AccountProcessor when the request is built.
        params.put("userId", AccountProcessor.getInstance().getUserId());
        postLogin("/UserPropServ/ctrlztn/logout/version/v3", params, accountCallback);
    }

    public void cancelAccount(AccountCallback accountCallback) {
        HashMap<String, Object> params = new HashMap<>();
        // delStatus 1 is sent with the current userId to the cancel endpoint.
        params.put("delStatus", 1);
        params.put("userId", AccountProcessor.getInstance().getUserId());
        postLogin("/UserPropServ/ctrlztn/cancel/version/v3", params, accountCallback);
    }

    /**
     * The data key is also the request type, so the callback can tell which key a response belongs
     * to.
     */
    public void getUserData(String key, GameDataCallback gameDataCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dataKey", key);
        params.put("userId", AccountProcessor.getInstance().getUserId());
        postRequest(key, "/UserPropServ/userdata/getUserData", params, gameDataCallback);
    }


    /**
     * Keeps the map for reLogin before sending. A userId is added only when LOGIN_ADD_USER_ID is
     * true, and reLogin later removes it again.
     */
    public void login(HashMap<String, Object> data, AccountCallback accountCallback) {
        pendingParams = data;
        if (ConfigReader.getBoolean("LOGIN_ADD_USER_ID", false)) {
            data.put("userId", AccountProcessor.getInstance().getUserId());
        }
        postLogin("/UserPropServ/ctrlztn/login/version/v3", data, accountCallback);
    }

    public void sendVerifyCode(HashMap<String, Object> data, AccountCallback accountCallback) {
        postLogin("/UserPropServ/ctrlztn/sendCode/version/v3", data, accountCallback);
    }

    /**
     * Always adds the current userId, unlike login.
     */
    public void unionPasswordLogin(HashMap<String, Object> data, AccountCallback accountCallback) {
        data.put("userId", AccountProcessor.getInstance().getUserId());
        postLogin("/UserPropServ/aggreLogin/unionPassword", data, accountCallback);
    }

    /**
     * Same endpoint as login, but pendingParams is not replaced, so reLogin still resends the last
     * login map.
     */
    public void loginWithUserId(boolean needUserId, HashMap<String, Object> data, AccountCallback accountCallback) {
        if (needUserId) {
            data.put("userId", AccountProcessor.getInstance().getUserId());
        }
        postLogin("/UserPropServ/ctrlztn/login/version/v3", data, accountCallback);
    }

    /**
     * A null value becomes an empty string. The pair is wrapped as a JSON object string, so key
     * level with value 3 gives {"level":"3"}, with the value always quoted.
     */
    public void reportUserData(String key, String returnPrams, GameDataCallback gameDataCallback) {
        if (returnPrams == null) {
            returnPrams = "";
        }
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put(key, returnPrams);
            returnPrams = params.toString();
        } catch (Exception e) {
            // Used if building the JSON throws; the string is then assembled by hand without
            // escaping.
            returnPrams = "{\"" + key + "\":\"" + returnPrams + "\"}";
        }
        HashMap<String, Object> data = new HashMap<>(8);
        data.put("", returnPrams);
        data.put("userId", AccountProcessor.getInstance().getUserId());
        postRequest(key, "/UserPropServ/userdata/reportUserData", data, gameDataCallback);

    }

}
