/*
 * Keeps notification policy state in shared preferences under the LOCAL_NOTIFY_POLICY tag. That
 * state is a per-day shown count, the last shown time, priority and id, an activation day, and a
 * JSON list of pending alarms mirrored in a static in-memory list. canShowNotify combines today's
 * count with the alarms pending on the target day to decide whether a notification fits under the
 * cap. isInSleepTime and nextTriggerTime do clock arithmetic on "HH:mm" strings. Count and list
 * updates synchronize on one lock; the list is loaded lazily and written back whole after each
 * change.
 */
package com.common.localnotify;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import timeutil.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class LocalNotifyPolicyStore {
    /**
     * Held across the read and the write of the count, so two concurrent recordShown calls cannot
     * both read the same value.
     */
    private static final Object lock = new Object();
    private static final Gson gson = new Gson();
    private static final Type pendingAlarmListType = new TypeToken<List<PendingAlarm>>() {
    }.getType();
    /**
     * Null until getPendingAlarms first loads it. After that this list is the working copy, and
     * preferences only receive saves.
     */
    private static List<PendingAlarm> pendingAlarms = null;

    /**
     * A cap of zero or less, or an empty id, disables the check. Otherwise remain is the cap minus
     * today's count. The notification passes if the alarms pending on its trigger day number at
     * most remain, or if it ranks among the first remain of them. For example, with cap 4, count 2
     * and three alarms that day at priorities 10, 11 and 12, only the 10 and 11 alarms pass. Once
     * the list exceeds remain, an id that is not in the list is refused.
     */
    public static boolean canShowNotify(String notifyId, long triggerAtMs, int dailyCap) {
        if (dailyCap <= 0 || TextUtils.isEmpty(notifyId)) {
            return true;
        }
        synchronized (lock) {
            resetDailyCountIfNewDay();
            // The count is always today's, reset just above, even when triggerAtMs falls on
            // another day.
            int remain = dailyCap - getPrefs().getIntWithTag("LOCAL_NOTIFY_POLICY", "daily_count", 0);
            if (remain <= 0) {
                return false;
            }
            List<PendingAlarm> sameDayAlarms = new ArrayList<>(4);
            for (PendingAlarm alarm : getPendingAlarms()) {
                if (isSameDay(alarm.triggerAtMs, triggerAtMs)) {
                    sameDayAlarms.add(alarm);
                }
            }
            if (sameDayAlarms.size() <= remain) {
                return true;
            }
            // 按 priority 升序、触发时间升序排序，取前 remain 个
            Collections.sort(sameDayAlarms, new Comparator<PendingAlarm>() {
                @Override
                public int compare(PendingAlarm a, PendingAlarm b) {
                    // A lower priority number ranks first, and ties go to the earlier trigger
                    // time.
                    int priorityCompare = Integer.compare(a.priority, b.priority);
                    if (priorityCompare != 0) {
                        return priorityCompare;
                    }
                    return Long.compare(a.triggerAtMs, b.triggerAtMs);
                }
            });
            for (int i = 0; i < remain && i < sameDayAlarms.size(); i++) {
                if (TextUtils.equals(sameDayAlarms.get(i).notifyId, notifyId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns whether the trigger's local hour and minute fall in [start, end). A window crossing
     * midnight, such as 22:00-08:00, matches minute >= 1320 or minute < 480, so 23:30 and 07:59
     * are inside but 08:00 is not. Unparseable times, or a start equal to the end, mean there is
     * no sleep window.
     */
    public static boolean isInSleepTime(String sleepTimeStr, String endTimeStr, long triggerAtMs) {
        if (TextUtils.isEmpty(sleepTimeStr) || TextUtils.isEmpty(endTimeStr)) {
            return false;
        }
        int start = parseMinuteOfDay(sleepTimeStr);
        int end = parseMinuteOfDay(endTimeStr);
        if (start < 0 || end < 0 || start == end) {
            return false;
        }
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(triggerAtMs);
        int minute = target.get(Calendar.HOUR_OF_DAY) * 60 + target.get(Calendar.MINUTE);
        if (start < end) {
            return minute >= start && minute < end;
        }
        return minute >= start || minute < end;
    }

    /**
     * Returns the first pushTime strictly after triggerAtMs, with seconds and milliseconds zeroed.
     * For example, pushTime 19:00 with a trigger at 18:30 gives 19:00 the same day, and a trigger
     * at 19:00 or later gives 19:00 the next day. An unparseable pushTime returns triggerAtMs
     * unchanged.
     */
    public static long nextTriggerTime(String pushTime, long triggerAtMs) {
        int pushMinute = parseMinuteOfDay(pushTime);
        if (pushMinute < 0) {
            return triggerAtMs;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(triggerAtMs);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(triggerAtMs);
        calendar.set(Calendar.HOUR_OF_DAY, pushMinute / 60);
        calendar.set(Calendar.MINUTE, pushMinute % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (calendar.getTimeInMillis() <= now.getTimeInMillis()) {
            // Calendar rolls DAY_OF_YEAR over month and year ends, so Dec 31 advances to Jan 1.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Spaces around each part are trimmed, so "8 : 05" gives 485. The result is -1 for a wrong
     * number of parts, values out of range, non-numbers, or a null input, whose split throws and
     * is caught.
     */
    private static int parseMinuteOfDay(String value) {
        try {
            String[] parts = value.split(":");
            if (parts.length != 2) {
                return -1;
            }
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return -1;
            }
            return hour * 60 + minute;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * When the formatted day differs from the stored daily_day, both the day and the count are
     * rewritten, so the first call of each day zeroes the count. Every caller holds the lock.
     */
    private static void resetDailyCountIfNewDay() {
        String today = TimeUtils.formatDay(System.currentTimeMillis());
        if (!TextUtils.equals(today, getPrefs().getStringWithTag("LOCAL_NOTIFY_POLICY", "daily_day", ""))) {
            getPrefs().setStringWithTag("LOCAL_NOTIFY_POLICY", "daily_day", today);
            getPrefs().setIntWithTag("LOCAL_NOTIFY_POLICY", "daily_count", 0);
        }
    }

    public static int getDailyCount() {
        synchronized (lock) {
            resetDailyCountIfNewDay();
            return getPrefs().getIntWithTag("LOCAL_NOTIFY_POLICY", "daily_count", 0);
        }
    }

    public static void markActivatedToday() {
        getPrefs().setStringWithTag("LOCAL_NOTIFY_POLICY", "activate_day", TimeUtils.formatDay(System.currentTimeMillis()));
    }

    /**
     * Returns false unless the caller reports a first day. It then returns true when no activation
     * day is stored yet, or when the stored day is today.
     */
    public static boolean isFirstDayOrActivatedToday(boolean isFirstDay) {
        if (!isFirstDay) {
            return false;
        }
        String today = TimeUtils.formatDay(System.currentTimeMillis());
        String activateDay = getPrefs().getStringWithTag("LOCAL_NOTIFY_POLICY", "activate_day", "");
        if (TextUtils.isEmpty(activateDay)) {
            return true;
        }
        return TextUtils.equals(today, activateDay);
    }

    /**
     * Increments today's count after the day reset, then stores the time, priority and id of this
     * showing.
     */
    public static void recordShown(String notifyId, int priority) {
        synchronized (lock) {
            resetDailyCountIfNewDay();
            int count = getPrefs().getIntWithTag("LOCAL_NOTIFY_POLICY", "daily_count", 0);
            getPrefs().setIntWithTag("LOCAL_NOTIFY_POLICY", "daily_count", count + 1);
            getPrefs().setLongWithTag("LOCAL_NOTIFY_POLICY", "last_show_time", System.currentTimeMillis());
            getPrefs().setIntWithTag("LOCAL_NOTIFY_POLICY", "last_priority", priority);
            getPrefs().setStringWithTag("LOCAL_NOTIFY_POLICY", "last_notify_id", notifyId);
        }
    }

    public static long getLastShowTime() {
        return getPrefs().getLongWithTag("LOCAL_NOTIFY_POLICY", "last_show_time", 0L);
    }

    public static int getLastPriority() {
        return getPrefs().getIntWithTag("LOCAL_NOTIFY_POLICY", "last_priority", Integer.MAX_VALUE);
    }

    /**
     * Returns a snapshot, so the caller can iterate it without holding the lock while the store
     * keeps changing.
     */
    public static List<PendingAlarm> getPendingAlarmsCopy() {
        synchronized (lock) {
            return new ArrayList<>(getPendingAlarms());
        }
    }

    public static void removePendingBySourceType(int sourceType) {
        synchronized (lock) {
            List<PendingAlarm> alarms = getPendingAlarms();
            // Iterates backward so that removing an entry does not shift indexes not yet
            // visited.
            for (int i = alarms.size() - 1; i >= 0; i--) {
                if (alarms.get(i).sourceType == sourceType) {
                    alarms.remove(i);
                }
            }
            savePendingAlarms();
        }
    }

    /**
     * Keeps at most one entry per notifyId: any older entry with this id is dropped before the new
     * one is appended. The new entry stores the task's originalTriggerMs as its trigger time and
     * the task serialized by toJson.
     */
    public static void addPendingAlarm(LocalNotifyTaskData task) {
        if (TextUtils.isEmpty(task.notifyId)) {
            return;
        }
        synchronized (lock) {
            List<PendingAlarm> alarms = getPendingAlarms();
            for (int i = alarms.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(alarms.get(i).notifyId, task.notifyId)) {
                    alarms.remove(i);
                }
            }
            alarms.add(new PendingAlarm(task.sourceType, task.notifyId, task.originalTriggerMs, task.priority, task.toJson()));
            savePendingAlarms();
        }
    }

    public static void removePendingByNotifyId(String notifyId) {
        if (TextUtils.isEmpty(notifyId)) {
            return;
        }
        synchronized (lock) {
            List<PendingAlarm> alarms = getPendingAlarms();
            for (int i = alarms.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(alarms.get(i).notifyId, notifyId)) {
                    alarms.remove(i);
                }
            }
            savePendingAlarms();
        }
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * A missing, unparseable or JSON-null stored value starts an empty list. Whatever is loaded is
     * reused by every later call, and callers hold the lock.
     */
    private static List<PendingAlarm> getPendingAlarms() {
        if (pendingAlarms == null) {
            String value = getPrefs().getStringWithTag("LOCAL_NOTIFY_POLICY", "pending_alarms_json", "");
            if (TextUtils.isEmpty(value)) {
                pendingAlarms = new ArrayList<>(4);
            } else {
                try {
                    List<PendingAlarm> loaded = gson.fromJson(value, pendingAlarmListType);
                    pendingAlarms = loaded == null ? new ArrayList<PendingAlarm>(4) : loaded;
                } catch (Throwable ignored) {
                    pendingAlarms = new ArrayList<>(4);
                }
            }
        }
        return pendingAlarms;
    }

    /**
     * Two times count as the same day when their TimeUtils.formatDay strings are equal.
     */
    private static boolean isSameDay(long a, long b) {
        return TextUtils.equals(TimeUtils.formatDay(a), TimeUtils.formatDay(b));
    }

    private static SharedPreferencesUtil getPrefs() {
        return SharedPreferencesUtil.getInstance();
    }

    /**
     * Writes the whole in-memory list as one JSON string.
     */
    public static void savePendingAlarms() {
        getPrefs().setStringWithTag("LOCAL_NOTIFY_POLICY", "pending_alarms_json", gson.toJson(getPendingAlarms()));
    }

    @Keep
    public static final class PendingAlarm {
        public int sourceType;
        public String notifyId;
        public long triggerAtMs;
        public int priority;
        public String taskJson;

        public PendingAlarm(int sourceType, String notifyId, long triggerAtMs, int priority, String taskJson) {
            this.sourceType = sourceType;
            this.notifyId = notifyId;
            this.triggerAtMs = triggerAtMs;
            this.priority = priority;
            this.taskJson = taskJson;
        }
    }
}
