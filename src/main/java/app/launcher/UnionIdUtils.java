/*
 * Reads and writes identifiers used across the app. A union id and its backup are stored in
 * SharedPreferences under keys that ByteDecoder builds at class load. A company name, an app key
 * and an appsfly id are fetched on first use and cached in static fields. Storage errors are
 * logged through DebugLog; a failed read becomes an empty string and a failed write is dropped.
 */
package app.launcher;

import core.ConfigReader;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;

import codec.ByteDecoder;

import log.DebugLog;
import util.StringCipher;

public class UnionIdUtils {
    //保存的key
    private final static String unionIdKey = ByteDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The setter and getter for each id use the same constant key, so a value written here is read
     * back from the same preference entry.
     */
    private final static String unionIdBackupKey = ByteDecoder.decode(new byte[]{}, new byte[]{});
    private final static String extraKey = ByteDecoder.decode(new byte[]{}, new byte[]{});
    private final static String extraKeyB = ByteDecoder.decode(new byte[]{}, new byte[]{});
    private final static String extraKeyC = ByteDecoder.decode(new byte[]{}, new byte[]{});
    private final static String extraKeyD = ByteDecoder.decode(new byte[]{}, new byte[]{});
    private final static String extraKeyE = ByteDecoder.decode(new byte[]{}, new byte[]{});
    //APP公司名称
    private static String companyName;
    //友盟AppKey
    private static String umengAppKey;
    //appsflyId
    private static String appsflyId;
    /**
     * Lazy singleton without locking; it has no instance state, because every field is static.
     */
    private static UnionIdUtils instance;

    private UnionIdUtils() {
    }

    public static UnionIdUtils getInstance() {
        if (instance == null) {
            instance = new UnionIdUtils();
        }
        return instance;
    }


    public static String getCompanyName() {
        // Cached only when non-empty, so an empty result is looked up again on each call.
        if (TextUtils.isEmpty(companyName)) {
            String company_name = ConfigReader.getString("COMPANY_NAME", "");
            // The COMPANY_NAME config value goes through StringCipher.decrypt before it is cached.
            companyName = StringCipher.decrypt(ByteDecoder.decode(new byte[]{}, new byte[]{}), company_name);
        }
        return companyName;
    }

    /**
     * 获取友盟AppKey
     */
    public String getUmengAppKey() {
        // Same rule as getCompanyName: an empty config value is read again on each call.
        if (TextUtils.isEmpty(umengAppKey)) {
            umengAppKey = ConfigReader.getString("UMENG_APPKEY", "");
        }
        return umengAppKey;
    }

    public static String getUnionId(Context context) {
        try {
            // Returns "" both when nothing is stored and when the read throws, so callers cannot
            // tell the two apart.
            return SharedPreferencesUtil.getInstance().getString(context, unionIdKey, "");
        } catch (Exception e) {
            DebugLog.error("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    public static String getUnionIdBackup(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, unionIdBackupKey, "");
        } catch (Exception e) {
            DebugLog.error("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    public static void setUnionId(Context context, String uid) {
        try {
            // A failed write is only logged; the caller gets no signal.
            SharedPreferencesUtil.getInstance().setString(context, unionIdKey, uid);
        } catch (Exception e) {
            DebugLog.error("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static void setUnionIdBackup(Context context, String uid) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, unionIdBackupKey, uid);
        } catch (Exception e) {
            DebugLog.error("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static String getAppKey(Context context) {
        // Delegates to the singleton's cached getUmengAppKey, which reads from config rather than
        // from the context.
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    public static String getAppsflyId(Context context) {
        if (TextUtils.isEmpty(appsflyId)) {
            // Reads the plain "APPSFLY_ID" preference rather than a ByteDecoder key. Once a
            // non-empty value is cached, later changes to that preference are not seen by this
            // process.
            appsflyId = SharedPreferencesUtil.getInstance().getString(context, "APPSFLY_ID", "");
        }
        return appsflyId;
    }


}
