/*
 * Schedules the local notifications at the app's start: one task per enabled scenario of the
 * default config, stored as a pending alarm and armed with AlarmManager. LocalNotifyRunner uses
 * arm() for the next run of a task.
 */
package com.common.localnotify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import timeutil.ActiveHourHelper;
import timeutil.TimeUtils;
import util.LogHelper;

public final class LocalNotificationHelper {
    public static final String ACTION_ALARM = "com.common.localnotify.ACTION_LOCAL_NOTIFY_ALARM";

    public static void start(Context context) {
        ActiveHourHelper.recordLaunch();
        // The activation day is the day of the first start; a later start keeps it.
        if (LocalNotifyPolicyStore.isFirstDayOrActivatedToday(true)) {
            LocalNotifyPolicyStore.markActivatedToday();
        }
        LocalNotifyConfig config = LocalNotifyConfig.getDefaultConfig();
        for (LocalNotifyConfig.Scenario scenario : config.getScenarios()) {
            if (!scenario.isEnabled()) {
                continue;
            }
            LocalNotifyTaskData task = LocalNotifyTaskData.buildTaskFromScenario(scenario, config);
            if (task == null) {
                continue;
            }
            task.originalTriggerMs = TimeUtils.computeTriggerTime(scenario.getDelayDays(), task.pushTime);
            LocalNotifyPolicyStore.addPendingAlarm(task);
            arm(context, task);
        }
    }

    /**
     * Arms the alarm broadcast for the task's trigger time, replacing any earlier one of its id.
     */
    public static void arm(Context context, LocalNotifyTaskData task) {
        Intent intent = new Intent(context, LocalNotifyAlarmReceiver.class)
                .setAction(ACTION_ALARM)
                .putExtra("ln_notify_id", task.notifyId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, task.safeNotifyCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, task.originalTriggerMs, pendingIntent);
        LogHelper.d("LocalNotificationHelper", "armed " + task.notifyId + " at " + task.originalTriggerMs);
    }
}
