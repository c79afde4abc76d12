/*
 * Keeps the current account's token, user id and login bean in a lazily created singleton and
 * mirrors them into shared preferences. Getters fill empty fields first from preferences, then
 * from LoginLaunchAtomic's sync info. updateLoginInfo writes after a server login, and
 * clearLoginInfo wipes memory, preferences and sync info together.
 */
package loginflow;

import codec.ByteDecoder;

import login.LoginLaunchAtomic;
import login.LoginUtils;

import android.text.TextUtils;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 用户信息管理类
 */
public class AccountProcessor{
    private static class Holder {
        private static final AccountProcessor instance = new AccountProcessor();
    }

    public static AccountProcessor getInstance() {
        return Holder.instance;
    }

    private LoginDateBean loginData;
    private String token;
    private String userId;
    /**
     * Set by updateLoginInfo when the new login's user id equals the previously known one; it
     * stays false until then.
     */
    private boolean currentUserFlag = false;

    private AccountProcessor() {}


    /**
     * 获取用户id
     *
     * @return 用户id
     */
    public String getUserId() {
        // The lookup runs only while userId is empty; a user id from the sync info, when present,
        // overrides the one from the stored login bean.
        if (TextUtils.isEmpty(userId)) {
            LoginDateBean dateBean = getLoginDataBean();
            if (dateBean != null) {
                userId = dateBean.getUserId();
            }

            Map<String, Object> map = LoginLaunchAtomic.getInstance().getSyncUserInfo();
            Object syncUserId = map.get("userId");
            if (syncUserId != null) {
                userId = syncUserId.toString();
            }
        }
        return userId;
    }

    /**
     * 清除登录信息
     */
    public void clearLoginInfo() {
        log("");
        // Preferences, memory fields and sync info are all cleared because getToken and getUserId
        // fall back to each in turn; leaving one would bring the old session back.
        SharedPreferencesUtil.getInstance().removeSharePrefParam("login_user_info_current");
        SharedPreferencesUtil.getInstance().setString(ByteDecoder.decode(new byte[]{},new byte[]{}), "");
        loginData = null;
        token = null;
        userId = null;
        LoginLaunchAtomic.getInstance().clearSyncInfo();
        SharedPreferencesUtil.getInstance().setString(ByteDecoder.decode(new byte[]{},new byte[]{}), "");
    }

    /**
     * 获取用户信息json
     */
    public String getUserInfoJson() {
        log("getUsrInfo : " + loginData);

        // Without a token the user counts as logged out, so an empty string is returned even if a
        // bean is still held in memory.
        if (TextUtils.isEmpty(getToken())) {
            return "";
        }

        if (loginData != null) {
            return loginData.getLoginBeanJson();
        }

        return SharedPreferencesUtil.getInstance().getString(ByteDecoder.decode(new byte[]{},new byte[]{}),"");
    }

    /**
     * 登录服返回的用户标识
     *
     * @return 用户登录标识
     */
    public String getToken() {
        // Lookup order is memory, then the preference under the decoded key, then the sync info; a
        // non-empty result stays in the field, so later calls skip the lookups.
        if (TextUtils.isEmpty(token)) {
            token = SharedPreferencesUtil.getInstance().getString(ByteDecoder.decode(new byte[]{},new byte[]{}),"");
            if (TextUtils.isEmpty(token)) {
                Object syncToken = LoginLaunchAtomic.getInstance().getSyncUserInfo().get("token");
                if (syncToken != null) {
                    token = syncToken.toString();
                }
            }
        }
        return token;
    }

    /**
     * 用户登录服务器返回信息实体类
     *
     * @return 用户登录信息，未登录时为null
     */
    public LoginDateBean getLoginDataBean() {
        log("getUsrInfoDataBean : " + loginData);
        if (TextUtils.isEmpty(getToken())) {
            return null;
        }

        if (loginData != null) {
            return loginData;
        }
        // The bean parsed from stored JSON is returned but not assigned to loginData, so
        // getLoginState still reports 2 rather than 1 for a session restored only from
        // preferences.
        String loginJson = SharedPreferencesUtil.getInstance().getString(ByteDecoder.decode(new byte[]{},new byte[]{}), "");
        if (!TextUtils.isEmpty(loginJson)) {
            Gson gson = new Gson();
            return gson.fromJson(loginJson, LoginDateBean.class);
        }
        return null;
    }

    /**
     * 获取对应关系列表
     *
     * @return {@link List<LoginAccountInfo>}
     */
    public List<LoginAccountInfo> getAccountInfoList() {
        // Reads only the in-memory bean; a session known only from preferences yields an empty
        // list.
        if(loginData != null){
            return loginData.getAccountInfo();
        }
        return new ArrayList<>();
    }

    /**
     * 获取用户登录状态
     *
     * @return 登录状态
     */
    public int getLoginState() {
        String token = getToken();
        //0-未登录，1-已经登录，2-已经登录过
        int loginState = 0;
        // State 1 needs both a token and a bean set during this process; a token alone, for
        // example one restored from preferences or sync info, gives 2, and no token gives 0.
        if (!TextUtils.isEmpty(token) && loginData != null) {
            loginState = 1;
        } else if (!TextUtils.isEmpty(token)) {
            loginState = 2;
        }
        return loginState;
    }

    /**
     * 登录回调bean信息
     * 存储用户登录信息
     * 对登录信息进行处理，缓存到本地
     */
    public void updateLoginInfo(LoginResultBean bean) {
        LoginDateBean newData = bean.getData();
        // getUserId is read before loginData is replaced, so the comparison is against the
        // previous account; a null data object always clears the flag.
        if (newData != null && TextUtils.equals(getUserId(), newData.getUserId())) {
            currentUserFlag = true;
        } else {
            currentUserFlag = false;
        }
        loginData = newData;
        log(" 更新用户信息: " + loginData);

        if (loginData != null) {
            // The token fields change only when the new bean carries a non-empty token, but the
            // bean JSON is stored whenever the bean is non-null.
            if (!TextUtils.isEmpty(loginData.getToken())) {
                token = loginData.getToken();
                userId = loginData.getUserId();
                SharedPreferencesUtil.getInstance().setString(ByteDecoder.decode(new byte[]{},new byte[]{}), loginData.getToken());
            }
            SharedPreferencesUtil.getInstance().setString(ByteDecoder.decode(new byte[]{},new byte[]{}), loginData.getLoginBeanJson());
        }
        // The success flag is set and the sync info cleared even when the result holds no data.
        SharedPreferencesUtil.getInstance().setBoolean("account_login3_success", true);
        LoginLaunchAtomic.getInstance().clearSyncInfo();
    }

    /**
     * 是否为当前用户
     */
    public boolean isCurrentUser() {
        return currentUserFlag;
    }

    private void log(String msg) {
        LoginUtils.log("" + this.getClass().getSimpleName() + " ---" + msg);
    }
}
