/*
 * Receives the local-notification alarm broadcast and ignores any other action or an intent
 * without ln_notify_id. It hands the id to LocalNotifyRunner.handleAlarm on a background task, and
 * goAsync keeps the broadcast alive until that task ends.
 */
package com.common.localnotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import util.LogHelper;

import task.Task;
import task.TaskExecutor;

public class LocalNotifyAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        if (!"com.common.localnotify.ACTION_LOCAL_NOTIFY_ALARM".equals(intent.getAction())) {
            return;
        }
        final String notifyId = intent.getStringExtra("ln_notify_id");
        if (TextUtils.isEmpty(notifyId)) {
            return;
        }
        LogHelper.d("LocalNotificationHelper", "LocalNotifyAlarmReceiver notifyId=" + notifyId);
        // goAsync must be called inside onReceive before it returns. The finally block finishes
        // the pending result even if handleAlarm throws, so the broadcast is always released.
        final PendingResult pendingResult = goAsync();
        // The application context is passed on because the background task outlives this onReceive
        // call.
        final Context appContext = context.getApplicationContext();
        TaskExecutor.submit(new Task("localNotify") {
            @Override
            public void execute() {
                try {
                    LocalNotifyRunner.handleAlarm(appContext, notifyId);
                } finally {
                    pendingResult.finish();
                }
            }
        });
    }
}
