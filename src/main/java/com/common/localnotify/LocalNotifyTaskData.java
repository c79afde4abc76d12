/*
 * Describes one scheduled local notification: its id, text ids, timing, repeat settings and the
 * policy limits copied onto it. It round-trips through Gson JSON so it can be stored with a
 * pending alarm. A task is built from legacy JSON refreshed with the remote policy, from a config
 * Scenario, or from stored JSON through fromJson. buildNextCycle then mutates the same object for
 * its next run.
 */
package com.common.localnotify;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import util.LogHelper;

import timeutil.ActiveHourHelper;
import timeutil.TimeUtils;

import org.json.JSONObject;

@Keep
public final class LocalNotifyTaskData {
    public static final String KEY_NOTIFY_ID = "notifyId";
    public static final String KEY_SOURCE_TYPE = "sourceType";
    public static final String KEY_SCENARIO_ID = "scenarioId";
    public static final String KEY_KEY_ID = "keyId";

    public String notifyId;
    public String textNos;
    public int keyId;
    public int sourceType;
    public int scenarioId;
    public String title;
    public String content;
    public String imgUrl;
    public String startTimeStr;
    public String endTimeStr;
    public String pushTime;
    public long endTime;
    public int repeatType;
    public int cyclePeriodDay;
    /**
     * buildNextCycle lowers positive values by one per cycle and leaves -1 unchanged.
     */
    public int repeatCount = -1;
    public int priority;
    /**
     * These initializers act as defaults, and Gson keeps them for keys missing from the JSON
     * because the class has a no-arg constructor.
     */
    public int dailyCap = LocalNotifyConfig.DEFAULT_DAY_CAP;
    public int pushIntervalMinute = LocalNotifyConfig.DEFAULT_PUSH_INTERVAL;
    public String sleepStart = LocalNotifyConfig.DEFAULT_SLEEP_TIME_START;
    public String sleepEnd = LocalNotifyConfig.DEFAULT_SLEEP_TIME_END;
    public int firstDayBlock;
    public int audioId;
    public long originalTriggerMs;
    public String params;
    public boolean ignoreSleepTime;

    public LocalNotifyTaskData() {
    }

    /**
     * Returns null when the legacy JSON cannot be parsed. Otherwise a non-empty remote
     * local_notification_config overrides the sleep window, push interval and daily cap, with
     * missing keys giving 5 and 4. A policy string that is not valid JSON is logged, and the task
     * keeps its parsed values.
     */
    public static LocalNotifyTaskData buildTaskFromLegacy(String originalJson) {

        LocalNotifyTaskData task = null;
        try {
            task = LocalNotifyPolicyStore.getGson().fromJson(originalJson, LocalNotifyTaskData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (task != null) {
            String policyJson = RemoteConfigHelper.INSTANCE.getString("local_notification_config");

            if (!TextUtils.isEmpty(policyJson)) {
                try {
                    JSONObject obj = new JSONObject(policyJson);
                    // optString returns an empty string for a missing sleep_time, and setSleepTime
                    // ignores an empty string.
                    task.setSleepTime(obj.optString("sleep_time"));
                    task.pushIntervalMinute = obj.optInt("push_interval", LocalNotifyConfig.DEFAULT_PUSH_INTERVAL);
                    task.dailyCap = obj.optInt("daily_cap", LocalNotifyConfig.DEFAULT_DAY_CAP);
                } catch (Exception e) {
                    LogHelper.e("LocalNotificationHelper", "在线参数限制规则解析异常，使用默认配置....>");
                }
            }
        }
        return task;
    }

    /**
     * Returns null for a null scenario or a non-positive scenario number. Otherwise it copies the
     * scenario and config values; the default night scenario, for example, gives pushTime 20:00,
     * priority 13 and textNos "100,101,...,111".
     */
    public static LocalNotifyTaskData buildTaskFromScenario(LocalNotifyConfig.Scenario scenario, LocalNotifyConfig config) {
        if (scenario == null || scenario.getScenario() <= 0) {
            return null;
        }
        LocalNotifyTaskData task = new LocalNotifyTaskData();

        // Runs first so that pushTime and ignoreSleepTime are set together.
        resolveChurnPushTime(task, scenario);
        task.scenarioId = scenario.getScenario();
        task.notifyId = scenario.getNotifyId();
        task.repeatType = 0;
        task.priority = scenario.getPriority();
        task.cyclePeriodDay = TimeUtils.parseIntOrDefault(scenario.getCyclePeriod(), 1);
        String repeatText = scenario.getRepeatCount();
        task.repeatCount = TimeUtils.parseIntOrDefault(repeatText, -1);
        task.dailyCap = config.getDailyCap();
        task.pushIntervalMinute = config.getPushInterval();
        task.sleepStart = config.resolvedSleepStart();
        task.sleepEnd = config.resolvedSleepEnd();
        task.firstDayBlock = 1;
        task.sourceType = 1;
        task.textNos = scenario.getIntents();
        task.keyId = 0;
        task.audioId = -1;
        return task;
    }

    @NonNull
    public static LocalNotifyTaskData fromJson(@NonNull String json) {
        try {
            LocalNotifyTaskData task = LocalNotifyPolicyStore.getGson().fromJson(json, LocalNotifyTaskData.class);
            return task == null ? new LocalNotifyTaskData() : task;
        } catch (Throwable ignored) {
            return new LocalNotifyTaskData();
        }
    }

    /**
     * Scenarios 1 and 2, or a churn scenario with an empty active hour, use the scenario's own
     * push time with its fallbacks, and ignoreSleepTime stays false.
     */
    private static void resolveChurnPushTime(LocalNotifyTaskData task, LocalNotifyConfig.Scenario scenario) {
        int scenarioId = scenario.getScenario();
        boolean isChurnScenario = scenarioId == LocalNotifyConfig.SCENARIO_3_DAY
                || scenarioId == LocalNotifyConfig.SCENARIO_7_DAY
                || scenarioId == LocalNotifyConfig.SCENARIO_14_DAY;
        if (isChurnScenario) {
            // 场景3/4/5 优先按用户最活跃时段投放
            String activeHour = ActiveHourHelper.getMostActiveHour();
            if (!TextUtils.isEmpty(activeHour)) {
                // 流失召回场景忽略睡眠时段限制
                LogHelper.d("LocalNotificationHelper",
                        "churn scenario=" + scenarioId
                                + " override pushTime " + scenario.getPushTime() + " -> " + activeHour + " (most active hour)");
                task.pushTime = activeHour;
                task.ignoreSleepTime = true;
                return;
            }
        }
        task.pushTime = scenario.getPushTime();
    }

    @NonNull
    public String toJson() {
        return LocalNotifyPolicyStore.getGson().toJson(this);
    }

    /**
     * Mutates and returns this same task: repeatCount 2 becomes 1, while 0 and -1 stay as they
     * are. The trigger time is then recomputed from cyclePeriodDay and pushTime.
     */
    public LocalNotifyTaskData buildNextCycle() {
        repeatCount = repeatCount > 0 ? repeatCount - 1 : repeatCount;
        this.originalTriggerMs = TimeUtils.computeTriggerTime(cyclePeriodDay, pushTime);
        return this;
    }

    /**
     * Masks off the sign bit of the id's hash so the code is never negative; a hash of -5 becomes
     * 2147483643.
     */
    public int safeNotifyCode() {
        String safeNotifyId = notifyId == null ? "" : notifyId;
        int code = safeNotifyId.hashCode();
        return code & 0x7fffffff;
    }

    /**
     * An empty argument leaves both ends unchanged. Otherwise, any end that splitSleepTime cannot
     * extract falls back to its default.
     */
    public void setSleepTime(String sleepTime) {
        if (!TextUtils.isEmpty(sleepTime)) {
            // 格式: "22:00-08:00"
            String startTime = TimeUtils.splitSleepTime(sleepTime, 0);
            sleepStart = TextUtils.isEmpty(startTime) ? LocalNotifyConfig.DEFAULT_SLEEP_TIME_START : startTime;
            String endTime = TimeUtils.splitSleepTime(sleepTime, 1);
            sleepEnd = TextUtils.isEmpty(endTime) ? LocalNotifyConfig.DEFAULT_SLEEP_TIME_END : endTime;
        }
    }
}
