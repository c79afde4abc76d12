/*
 * Shared login helpers: logging that writes plain text on debug or log-enabled builds and
 * encrypted text otherwise, access to the top activity, dispatch to the UI thread, resource
 * lookups, response decryption, account masking and toasts. Static helpers need no instance; the
 * rest go through the lazily created singleton.
 */
package login;

import core.ActivityStackHolder;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import codec.StringDecoder;

import com.common.common.UserApp;

import resource.ResourceUtil;

import app.launcher.AesUtil;
import log.DebugLog;
import util.StringCipher;
import app.launcher.StringUtil;

import callback.UiRunnable;

public class LoginUtils {
    private static volatile LoginUtils instance = null;

    /**
     * In release logs the message is encrypted and wrapped in #$# markers so the encrypted part
     * can be found in the line.
     */
    public static void log(String msg) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            DebugLog.log("Account-LOGIN3.0", msg);
        } else {
            DebugLog.log("Account-LOGIN3.0", "#$#" + StringCipher.encrypt(msg) + "#$#");
        }
    }


    public static LoginUtils getInstance() {
        if (instance == null) {
            synchronized (LoginUtils.class) {
                if (instance == null) {
                    instance = new LoginUtils();
                }
            }
        }
        return instance;
    }


    /**
     * 获取当前未结束的 Activity，没有则返回 null
     */
    public static Activity getCurrentActivity() {
        Activity activity = ActivityStackHolder.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    /**
     * 在主线程执行 UI 操作
     */
    public static void runOnUiThreadSafely(UiRunnable task) {
        final Activity activity = getCurrentActivity();
        if (activity == null || activity.isFinishing()) return;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            activity.runOnUiThread(task::run);
        }
    }


    /**
     * Returns the number written for the dimen, 16 for "16sp", or 14 when there is none.
     */
    public int getDimenValue(String dimenKey) {
        Activity activity = ActivityStackHolder.getInstance().getTopActivity();
        // Falls back to 14 when there is no top activity or no such dimen; a fractional result is
        // cut down by the int cast.
        if (activity == null) {
            return 14;
        }
        int resourceId = ResourceUtil.getResId("dimen", dimenKey);
        if (resourceId == -1) {
            return 14;
        }
        return (int) StringUtil.parseNumber(activity.getString(resourceId));
    }

    /**
     * Null or empty input, and any failed decryption, return the source unchanged, so callers then
     * parse the raw text. The key is decoded on every call.
     */
    public String decryptString(String source) {
        String resultDecode = source;
        if (!TextUtils.isEmpty(resultDecode)) {
            try {
                String decryptKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                resultDecode = AesUtil.decrypt(resultDecode, decryptKey, "0000000000000000");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return resultDecode;
    }

    /**
     * Returns an empty string when there is no top activity or the resource id is not found.
     */
    public String getStringRes(String key) {
        Activity activity = ActivityStackHolder.getInstance().getTopActivity();
        if (activity == null) {
            return "";
        }
        int resourceId = ResourceUtil.getResId("string", key);
        if (resourceId == -1) {
            return "";
        }
        return activity.getString(resourceId);
    }


    public String maskAccount(String account) {
        String tel = account;
        try {
            if (account.contains("@")) {
                String[] split = account.split("@");
                String prefix = split[0];
                int len = prefix.length();
                int centerIndex = len / 2;
                StringBuffer sb = new StringBuffer(prefix);
                prefix = sb.replace(centerIndex + 1, len - 1, "***").toString();
                tel = prefix + "@" + split[1];

            } else {
                String strId = account;
                if (account.contains("_")) {
                    strId = account.split("_")[1];
                    tel = strId;
                }
                StringBuffer sb = new StringBuffer(strId);
                tel = sb.replace(3, strId.length() - 4, "***").toString();
            }
        } catch (Exception e) {
            DebugLog.log("Account-LOGIN3.0", "mkNumber: " + tel);
        }

        return tel;
    }

    /**
     * 统一UI线程Toast处理
     */
    public void showToastOnUi(String content) {
        // Does nothing without a top activity; the toast is built with whatever activity is on top
        // when it runs.
        Activity activity = ActivityStackHolder.getInstance().getTopActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(ActivityStackHolder.getInstance().getTopActivity(), "", Toast.LENGTH_SHORT);
                    toast.setText(content);
                    toast.show();
                }
            });

        }
    }


    /**
     * Must run on a thread with a Looper, usually the UI thread, because Toast.makeText needs one.
     */
    public void showToast(String content) {
        Toast toast = Toast.makeText(ActivityStackHolder.getInstance().getTopActivity(), "", Toast.LENGTH_SHORT);
        toast.setText(content);
        toast.show();
    }


}
