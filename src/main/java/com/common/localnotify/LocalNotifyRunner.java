/*
 * Runs a fired alarm: finds its pending alarm, applies the policy (sleep window unless the task
 * ignores it, daily cap, push interval, first-day block), shows the notification, records it and
 * arms the task's next cycle or drops it. A blocked alarm moves to the task's next push time.
 */
package com.common.localnotify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import resource.ResourceUtil;
import util.LogHelper;

public final class LocalNotifyRunner {
    private static final String TAG = "LocalNotificationHelper";
    private static final String CHANNEL_ID = "local_notify";

    /**
     * The stored pending entry supplies the task, not the fired intent, so an alarm whose entry is
     * gone is only logged.
     */
    public static void handleAlarm(Context context, String notifyId) {
        LocalNotifyPolicyStore.PendingAlarm alarm = null;
        for (LocalNotifyPolicyStore.PendingAlarm pending : LocalNotifyPolicyStore.getPendingAlarmsCopy()) {
            // The loop does not stop at a match, so when several pending alarms share a notifyId
            // the last one in the list is used.
            if (TextUtils.equals(pending.notifyId, notifyId)) {
                alarm = pending;
            }
        }
        if (alarm == null) {
            LogHelper.d(TAG, "no pending alarm " + notifyId);
            return;
        }
        // The alarm's scheduled time feeds the daily-cap check, while the current time feeds the
        // sleep-window and interval checks.
        LocalNotifyTaskData task = LocalNotifyTaskData.fromJson(alarm.taskJson);
        long now = System.currentTimeMillis();
        String blocked = blockReason(task, alarm.triggerAtMs, now);
        if (blocked != null) {
            LogHelper.d(TAG, notifyId + " blocked: " + blocked);
            // The task is stored before it is armed, because handleAlarm only acts on alarms it
            // finds in the store. A blocked alarm is neither recorded as shown nor moved to its
            // next cycle.
            task.originalTriggerMs = LocalNotifyPolicyStore.nextTriggerTime(task.pushTime, now);
            LocalNotifyPolicyStore.addPendingAlarm(task);
            LocalNotificationHelper.arm(context, task);
            return;
        }
        show(context, task, now);
        LocalNotifyPolicyStore.recordShown(task.notifyId, task.priority);
        // A repeat count of zero ends the task. Otherwise buildNextCycle updates it, and it is
        // stored and armed in the same order as a blocked alarm.
        if (task.repeatCount == 0) {
            LocalNotifyPolicyStore.removePendingByNotifyId(task.notifyId);
        } else {
            task.buildNextCycle();
            LocalNotifyPolicyStore.addPendingAlarm(task);
            LocalNotificationHelper.arm(context, task);
        }
    }

    /**
     * The checks run in a fixed order and the first that applies wins. The reason is only logged,
     * and null means show.
     */
    private static String blockReason(LocalNotifyTaskData task, long triggerAtMs, long now) {
        if (!task.ignoreSleepTime && LocalNotifyPolicyStore.isInSleepTime(task.sleepStart, task.sleepEnd, now)) {
            return "sleep time";
        }
        if (!LocalNotifyPolicyStore.canShowNotify(task.notifyId, triggerAtMs, task.dailyCap)) {
            return "daily cap";
        }
        // With a 30-minute interval and a last show 10 minutes ago, 600,000 is below 1,800,000, so
        // this blocks. The long literal makes the product long.
        if (now - LocalNotifyPolicyStore.getLastShowTime() < task.pushIntervalMinute * 60_000L) {
            return "push interval";
        }
        if (LocalNotifyPolicyStore.isFirstDayOrActivatedToday(task.firstDayBlock == 1)) {
            return "first day";
        }
        return null;
    }

    private static void show(Context context, LocalNotifyTaskData task, long now) {
        String title = task.title;
        String content = task.content;
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(task.textNos)) {
            // The task's text ids take turns, one a day.
            String[] textIds = task.textNos.split(",");
            // Days are counted from the epoch in UTC. With textNos "3, 5, 7" on day 19723, 19723 %
            // 3 = 1 picks "5", and a missing string gives empty content.
            String textId = textIds[(int) ((now / 86_400_000L) % textIds.length)].trim();
            content = ResourceUtil.getString(context, "local_notify_text_" + textId);
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8 and later the channel must exist before notify. Creating it again with the
        // same id adds no second channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                ResourceUtil.getString(context, "local_notify_channel_name"), NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(context, LocalNotifyActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(LocalNotifyIntentParser.EXTRA_OPEN_APP_INFO, openAppInfo(task));
        // safeNotifyCode is both the request code and the notification id. Each task keeps its own
        // PendingIntent, and a later notice replaces the earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, task.safeNotifyCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(ResourceUtil.getResId("drawable", "local_notify_icon"))
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(task.safeNotifyCode(), notification);
        LogHelper.d(TAG, "shown " + task.notifyId + ": " + content);
    }

    private static String openAppInfo(LocalNotifyTaskData task) {
        try {
            return new JSONObject()
                    .put(LocalNotifyTaskData.KEY_NOTIFY_ID, task.notifyId)
                    .put(LocalNotifyTaskData.KEY_SOURCE_TYPE, task.sourceType)
                    .put(LocalNotifyTaskData.KEY_SCENARIO_ID, task.scenarioId)
                    .put(LocalNotifyTaskData.KEY_KEY_ID, task.keyId)
                    .toString();
        } catch (Exception e) {
            // On failure the extra is null, so the activity reads no payload.
            return null;
        }
    }
}
