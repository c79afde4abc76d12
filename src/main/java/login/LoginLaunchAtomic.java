/*
 * Moves a user stored by an older login scheme into the current login once, starting from
 * upgradeIfNeeded. That method stops if the account_login3_success flag is set, and it only logs
 * if a token or a non-empty synced user map exists. Otherwise it decrypts the locally stored user,
 * builds login params from its account type and sends them through LoginRequestClient. On success
 * the result goes to AccountProcessor. The synced map is loaded lazily into one cached field that
 * clearSyncInfo empties, and buildUserInfoFromLogin turns the current login data back into a
 * UserInfo.
 */
package login;

import callback.AccountCallback;

import android.text.TextUtils;

import codec.StringDecoder;

import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.bean.LoginUserInfo;
import com.common.account.utils.LoginFormat;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loginflow.AccountProcessor;

import app.launcher.AesUtil;

public class LoginLaunchAtomic {


    /**
     * Stays null until getSyncUserInfo first runs and is then reused; clearSyncInfo only empties
     * it, so later calls return the empty map without reading preferences again.
     */
    private Map<String, Object> syncUserInfo;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile LoginLaunchAtomic instance = null;
    /**
     * Decoded once at class load and used to decrypt both the stored login user and the synced
     * user string.
     */
    private static final String cipherKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    private LoginLaunchAtomic() {
    }

    /**
     * Sends the params without adding a userId. On success a non-empty openId is written into the
     * returned user info before AccountProcessor stores it, so a tourist keeps its old id as
     * openId. Failure and offline are only logged.
     */
    private void upgradeLogin(HashMap<String, Object> params, String openId) {
        LoginRequestClient.getInstance().loginWithUserId(false, params, new AccountCallback() {
            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                log("升级首次登录成功");
                if (!TextUtils.isEmpty(openId)) {
                    LoginDateBean loginData = loginResultBean.getData();
                    if (loginData != null) {
                        LoginUserInfo userInfo = loginData.getUserInfo();
                        if (userInfo != null) {
                            userInfo.setOpenId(openId);
                        }
                    }
                }
                AccountProcessor.getInstance().updateLoginInfo(loginResultBean);
            }

            @Override
            public void onFail(String msg, String code) {
                log("" + code + " msg " + msg);
            }

            @Override
            public void offLine() {
                log("");
            }
        });
    }

    /**
     * Returns true whenever a local user exists, whatever the request later does, because the
     * login runs asynchronously. A tourist is sent as type 5, subType 0, with its old userId
     * carried as openId.
     */
    private boolean upgradeCurrentUser() {
        UserInfo userInfo = getLocalUserInfo();
        if (userInfo != null) {
            if (userInfo.type == UserInfo.UserType.TOURIST) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", 5);
                params.put("subType", 0);
                upgradeLogin(params, userInfo.userId);
            } else {
                upgradeWithUserInfo(userInfo);
            }
            return true;
        }
        return false;
    }

    private void upgradeWithUserInfo(UserInfo userInfo) {
        // Maps the stored account type to a subType. For example WECHAT gives LoginFormat.WT's
        // subType, APP is fixed at 6, and any unlisted type gives 0.
        int subType = userInfo.type == UserInfo.UserType.WECHAT ? LoginFormat.WT.getSubType() : userInfo.type == UserInfo.UserType.QQ ? LoginFormat.QQ.getSubType() : userInfo.type == UserInfo.UserType.FACEBOOK ? LoginFormat.FB.getSubType() : userInfo.type == UserInfo.UserType.LINE ? LoginFormat.LINE.getSubType() : userInfo.type == UserInfo.UserType.APP ? 6 : userInfo.type == UserInfo.UserType.GOOGLE ? LoginFormat.GOOGLE.getSubType() : userInfo.type == UserInfo.UserType.GOOGLE_GAME_SERVICE ? LoginFormat.GOOGLE_GAME_SERVICE.subType : 0;
        HashMap<String, Object> params = new HashMap<>(8);
        // Third-party accounts go as type 2 with their stored identity fields; upgradeLogin gets
        // no openId, so the returned info is left as the server sent it.
        params.put("type", 2);
        params.put("subType", subType);
        params.put("openId", userInfo.openId);
        params.put("name", userInfo.userName);
        params.put("icon", userInfo.icon);
        params.put("unionId", userInfo.unionId);
        log(" name :" + userInfo.userName);
        log(" icon :" + userInfo.icon);
        log(" openId :" + userInfo.openId);
        upgradeLogin(params, "");
    }

    /**
     * Calling this also triggers the lazy load of the synced map.
     */
    private boolean hasSyncInfo() {
        return !getSyncUserInfo().isEmpty();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static LoginLaunchAtomic getInstance() {
        if (instance == null) {
            synchronized (LoginLaunchAtomic.class) {
                if (instance == null) {
                    instance = new LoginLaunchAtomic();
                }
            }
        }
        return instance;
    }

    private void log(String message) {
        LoginUtils.log("LoginLaunchAtomicUtil: " + message);
    }

    /**
     * Prefers login_user_info_current and falls back to login_user_info, then decrypts and parses
     * the JSON. Returns null if nothing is stored, if parsing fails before a value is set, or if
     * the user is a tourist and the app login types do not contain "0".
     */
    private UserInfo getLocalUserInfo() {
        UserInfo userInfo = null;
        try {
            String userInfoStr = SharedPreferencesUtil.getInstance().getString("login_user_info_current", "");
            if (TextUtils.isEmpty(userInfoStr)) {
                userInfoStr = SharedPreferencesUtil.getInstance().getString("login_user_info", "");
            }
            if (!userInfoStr.equals("")) {
                String decryptStr = AesUtil.decrypt(userInfoStr, cipherKey, "0000000000000000");
                log("getUserInfo1_0: " + decryptStr);
                userInfo = new Gson().fromJson(decryptStr, UserInfo.class);
            }
            if (userInfo != null && userInfo.type == UserInfo.UserType.TOURIST && !LoginAdapterManager.getInstance().getAppLoginType().contains("0")) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Keeps the map object, so hasSyncInfo turns false and the preferences are not read again.
     */
    public void clearSyncInfo() {
        if (syncUserInfo != null) {
            syncUserInfo.clear();
        }
    }

    /**
     * Checks run in a fixed order: done flag, current token, synced map, local user. Only the last
     * sends a request. For example, with no flag, no token, an empty map and a stored tourist, a
     * type-5 login is sent.
     */
    public void upgradeIfNeeded() {
        if (SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false)) {
            log("");
            return;
        }
        if (!TextUtils.isEmpty(AccountProcessor.getInstance().getToken())) {
            log("首次升级,旧版本2.0");
        } else {
            if (hasSyncInfo()) {
                log("首次升级,旧版本1.5");
            } else {
                if (upgradeCurrentUser()) {
                    log("首次升级,旧版本1.0");
                }
            }
        }
    }

    /**
     * Returns null when there is no login data. userId is copied from openId. The type is set only
     * if the account list is non-empty and userType is non-empty: code "7" gives GOOGLE and any
     * unlisted code gives SDK. The visitor flag overrides this with TOURIST.
     */
    public UserInfo buildUserInfoFromLogin() {
        LoginDateBean loginData = AccountProcessor.getInstance().getLoginDataBean();
        if (loginData == null) {
            return null;
        }
        LoginUserInfo userInfo = loginData.getUserInfo();
        List<LoginAccountInfo> accountInfoList = loginData.getAccountInfo();
        UserInfo resultInfo = new UserInfo();
        resultInfo.authCredential = loginData.getAuthCredential();
        if (userInfo != null) {
            resultInfo.nickName = userInfo.getUserName();
            resultInfo.userName = userInfo.getUserName();
            resultInfo.icon = userInfo.getIcon();
            resultInfo.openId = userInfo.getOpenId();
            resultInfo.userId = userInfo.getOpenId();
            if (accountInfoList != null && !accountInfoList.isEmpty()) {
                if (!TextUtils.isEmpty(userInfo.getUserType())) {
                    switch (userInfo.getUserType()) {
                        case "1":
                            resultInfo.type = UserInfo.UserType.WECHAT;
                            break;
                        case "2":
                            resultInfo.type = UserInfo.UserType.QQ;
                            break;
                        case "3":
                            resultInfo.type = UserInfo.UserType.FACEBOOK;
                            break;
                        case "5":
                            resultInfo.type = UserInfo.UserType.LINE;
                            break;
                        case "7":
                            resultInfo.type = UserInfo.UserType.GOOGLE;
                            break;
                        case "8":
                            resultInfo.type = UserInfo.UserType.GOOGLE_GAME_SERVICE;
                            break;
                        default:
                            resultInfo.type = UserInfo.UserType.SDK;
                            break;
                    }
                }
            }
            if (userInfo.isVisitorFlag()) {
                // A visitor without an openId falls back to its device id as userId.
                if (TextUtils.isEmpty(resultInfo.userId)) {
                    resultInfo.userId = userInfo.getDeviceId();
                }
                resultInfo.type = UserInfo.UserType.TOURIST;
            }
        }
        return resultInfo;
    }


    /**
     * Loads once and caches. When the done flag is set it caches an empty map without reading
     * anything. It also yields an empty map when the decrypted text is empty or not parseable, and
     * Gson puts JSON numbers into this raw Map as Double.
     */
    public Map<String, Object> getSyncUserInfo() {
        if (syncUserInfo == null) {

            if (SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false)) {
                return syncUserInfo = new HashMap<>();

            }
            log("getUserInfo");
            String encrptiedUserInfo = UserApp.getSharePrefParamValue(UserApp.curApp(), "syncinfo_userinfo", "");
            String userInfo = AesUtil.decrypt(encrptiedUserInfo, cipherKey, "0000000000000000");
            log("userInfo:" + userInfo);
            if (TextUtils.isEmpty(userInfo)) {
                return syncUserInfo = new HashMap<>();
            }
            try {
                syncUserInfo = new Gson().fromJson(userInfo, Map.class);
            } catch (Exception e) {
                syncUserInfo = new HashMap<>();

            }
            log("syncInfoUserInfo:" + syncUserInfo.toString());
        }
        return syncUserInfo;
    }
}
