/*
 * Sends login analytics events through EventReporter as static helpers. Each event carries the
 * login type under name, and depending on the event an error message or the user and open ids. The
 * event names are decoded once at class load.
 */
package login;

import android.text.TextUtils;

import codec.StringDecoder;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;

import java.util.HashMap;
import java.util.List;

import app.launcher.EventReporter;

/**
 * 用户登录埋点工具
 */
public class LoginTracker {

    /**
     * The reporting methods use the success, failure, error and account names.
     */
    public static final String EVENT_CONSTANT_1 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EVENT_CONSTANT_2 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EVENT_ACCOUNT = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EVENT_LOGIN_SUCCESS = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EVENT_LOGIN_FAILURE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EVENT_LOGIN_ERROR = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EVENT_CONSTANT_3 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EVENT_CONSTANT_4 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EVENT_CONSTANT_5 = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * loginResultBean must not be null. The user id is added only when data exists, and the open
     * id only from the first account entry and only when it is non-empty.
     */
    public static void reportLoginSuccess(String type, LoginResultBean loginResultBean) {

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("name", type);
        LoginDateBean loginData = loginResultBean.getData();
        if (loginData != null) {
            properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loginData.getUserId());
            List<LoginAccountInfo> loginAccountInfoList = loginData.getAccountInfo();
            if (loginAccountInfoList != null && !loginAccountInfoList.isEmpty()) {
                String openId = loginAccountInfoList.get(0).getOpenId();
                if (!TextUtils.isEmpty(openId)) {
                    properties.put("_open_id", openId);
                }
            }
        }
        EventReporter.report(EVENT_LOGIN_SUCCESS, properties, 1);
    }


    /**
     * Same properties as reportLoginError; only the event name differs.
     */
    public static void reportLoginFailure(String type, String errorMsg) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("name", type);
        properties.put("error_msg", errorMsg);
        EventReporter.report(EVENT_LOGIN_FAILURE, properties, 1);
    }


    /**
     * Kept apart from reportLoginFailure by its event name alone.
     */
    public static void reportLoginError(String type, String error) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("name", type);
        properties.put("error_msg", error);
        EventReporter.report(EVENT_LOGIN_ERROR, properties, 1);
    }

    /**
     * Carries only the type, under name.
     */
    public static void reportAccountEvent(String type) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("name", type);
        EventReporter.report(EVENT_ACCOUNT, properties, 1);
    }


    /**
     * Reports one occurrence of eventName per call.
     */
    public static void reportCount(String eventName) {
        EventReporter.reportCount(eventName, 1);
    }
}
