/*
 * Handles a tap on a local notification by reading the open-app payload from the incoming intent.
 * When at most one activity is tracked, it launches the package's StartAct, or BaseAgentAct if
 * StartAct cannot be loaded or started. In every case the activity finishes itself at the end of
 * onCreate, so it never stays on screen.
 */
package com.common.localnotify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.common.act.v2.BaseAgentAct;
import com.safedk.android.utils.Logger;

import util.ActivityTracker;
import util.LogHelper;

import java.util.List;

public class LocalNotifyActivity extends Activity {
    /**
     * Builds the launch intent and tags it as a local push so the target can tell where it came
     * from. The payload extra is added only when it is non-empty, so a null or empty payload
     * leaves OpenAppInfo absent rather than blank.
     */
    private Intent createLaunchIntent(Class launchClass, String openAppInfo) {
        Intent intent = new Intent(this, launchClass);
        intent.putExtra("CM_TYPE", "LOCAL_PUSH");
        if (!TextUtils.isEmpty(openAppInfo)) {
            intent.putExtra("OpenAppInfo", openAppInfo);
        }
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String openAppInfo = null;
        if (getIntent() != null) {
            openAppInfo = LocalNotifyIntentParser.getInstance().getOpenAppInfo(getIntent());
        }

        // When more than one activity is tracked, no launch happens and the tap only closes this
        // activity.
        List activityList = ActivityTracker.getInstance(this).getActivityList();
        LogHelper.d("LocalNotificationHelper", "已打开Activity数量..>" + activityList.size());
        if (activityList.size() <= 1) {
            LogHelper.d("LocalNotificationHelper", "执行跳转 StartAct 逻辑");
            boolean findStartAct = false;
            try {
                // The class is looked up by name under the runtime package name. If it is missing,
                // Class.forName throws and findStartAct stays false, which triggers the
                // BaseAgentAct fallback.
                Class<?> startClass = Class.forName(getPackageName() + ".StartAct");
                startActivityLogged(this, createLaunchIntent(startClass, openAppInfo));
                // Set only after startActivity returns, so a failure thrown by startActivity
                // itself also falls through to the fallback.
                findStartAct = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e("LocalNotificationHelper", "未找到StartAct...不处理通知.>" + e);
            }

            if (!findStartAct) {
                try {
                    startActivityLogged(this, createLaunchIntent(BaseAgentAct.class, openAppInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.e("LocalNotificationHelper", "未找到BaseAgentAct...不处理通知.>" + e);
                }
            }
        }
        // Reached on every path, including when both launch attempts fail.
        finish();
    }

    public static void startActivityLogged(Activity activity, Intent intent) {
        // Logs a marker line before each start; a null intent is ignored without error.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        activity.startActivity(intent);
    }
}
