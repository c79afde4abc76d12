/*
 * Holds the notification policy as parsed by Gson: a daily cap, a push interval, a sleep window in
 * "start-end" form, and a list of scenarios that each say when and how often one notification
 * fires. getDefaultConfig parses an embedded JSON default. The getters replace zero or missing
 * values with defaults, so callers always get a usable cap, interval, sleep window, push time and
 * delay. Each Scenario supplies the notify id, push time, priority and text ids that
 * LocalNotifyTaskData copies into a task.
 */
package com.common.localnotify;

import android.text.TextUtils;

import androidx.annotation.Keep;

import util.NotifyIdFactory;

import timeutil.TimeUtils;

import java.util.List;

@Keep
public class LocalNotifyConfig {
    public static final int SCENARIO_MORNING = 1;
    public static final int SCENARIO_NIGHT = 2;
    public static final int SCENARIO_3_DAY = 3;
    public static final int SCENARIO_7_DAY = 4;
    public static final int SCENARIO_14_DAY = 5;

    public static final int DEFAULT_PUSH_INTERVAL = 5;
    public static final int DEFAULT_DAY_CAP = 4;

    public static final String DEFAULT_SLEEP_TIME_START = "22:00";
    public static final String DEFAULT_SLEEP_TIME_END = "08:00";

    /**
     * The JSON keys match the private field names because Gson maps by field name. A null
     * repeat_count leaves that field null, and push_interval given as the string "5" is still read
     * into the int field.
     */
    private static final String DEFAULT_CONFIG_JSON =
            "{" +
                    "\"sleep_time\":\"22:00-08:00\"," +
                    "\"push_interval\":\"5\"," +
                    "\"daily_cap\":4," +
                    "\"scenarios\":[" +
                    "{\"scenario\":1,\"cycle_period\":\"1\",\"repeat_count\":null,\"push_time\":\"12:00\",\"priority\":14,\"intent\":[1,2,3,4,5,6,7,8,9,10,11,12]}," +
                    "{\"scenario\":2,\"cycle_period\":\"1\",\"repeat_count\":null,\"push_time\":\"20:00\",\"priority\":13,\"intent\":[100,101,102,103,104,105,106,107,108,109,110,111]}," +
                    "{\"scenario\":3,\"cycle_period\":\"1\",\"repeat_count\":\"1\",\"push_time\":\"19:00\",\"priority\":10,\"intent\":[2100,2101,2102,2103,2104,2105,2106,2107,2108,2109]}," +
                    "{\"scenario\":4,\"cycle_period\":\"1\",\"repeat_count\":\"1\",\"push_time\":\"19:00\",\"priority\":11,\"intent\":[3100,3101,3102,3103,3104,3105,3106,3107,3108,3109]}," +
                    "{\"scenario\":5,\"cycle_period\":\"1\",\"repeat_count\":null,\"push_time\":\"19:00\",\"priority\":12,\"intent\":[4100,4101,4102,4103,4104,4105,4106,4107,4108,4109]}" +
                    "]" +
                    "}";
    private int daily_cap;
    private int push_interval;
    private String sleep_time;
    private List<Scenario> scenarios;

    /**
     * Parses a new object on every call, so a caller may change the result without affecting other
     * callers.
     */
    public static LocalNotifyConfig getDefaultConfig() {
        return LocalNotifyPolicyStore.getGson().fromJson(DEFAULT_CONFIG_JSON, LocalNotifyConfig.class);
    }

    /**
     * A missing or non-positive daily_cap becomes 4 and is written back into the field, so later
     * calls return the same value.
     */
    public int getDailyCap() {
        if (daily_cap <= 0) {
            daily_cap = DEFAULT_DAY_CAP;
        }
        return daily_cap;
    }

    /**
     * Works the same way as the daily cap: zero or a negative value becomes 5 and is stored.
     */
    public int getPushInterval() {
        if (push_interval <= 0) {
            push_interval = DEFAULT_PUSH_INTERVAL;
        }
        return push_interval;
    }

    public List<Scenario> getScenarios() {
        return scenarios;
    }

    /**
     * Index 1 of splitSleepTime is the end of the window and index 0 the start. An empty result
     * falls back to 08:00 for the end or 22:00 for the start, and a null sleep_time is handed to
     * splitSleepTime unchanged.
     */
    public String resolvedSleepEnd() {
        String value = TimeUtils.splitSleepTime(sleep_time, 1);
        return TextUtils.isEmpty(value) ? DEFAULT_SLEEP_TIME_END : value;
    }

    public String resolvedSleepStart() {
        String value = TimeUtils.splitSleepTime(sleep_time, 0);
        return TextUtils.isEmpty(value) ? DEFAULT_SLEEP_TIME_START : value;
    }

    @Keep
    public static class Scenario {
        private int scenario;
        private String cycle_period;
        private String repeat_count;
        private String push_time;
        private int priority;
        /**
         * Because Scenario has an implicit no-arg constructor, Gson keeps this initializer, so
         * JSON without an "enabled" key yields an enabled scenario.
         */
        private boolean enabled = true;
        private int start_day;
        private List<Integer> intent;

        public int getScenario() {
            return scenario;
        }

        public String getCyclePeriod() {
            return cycle_period;
        }

        public String getRepeatCount() {
            return repeat_count;
        }

        /**
         * Fills a missing time per scenario: 12:00 for morning, 20:00 for night and 19:00 for all
         * others, matching the embedded defaults. The filled value is cached in the field.
         */
        public String getPushTime() {
            if (TextUtils.isEmpty(push_time)) {
                if (scenario == SCENARIO_MORNING) {
                    push_time = "12:00";
                } else if (scenario == SCENARIO_NIGHT) {
                    push_time = "20:00";
                } else {
                    push_time = "19:00";
                }
            }
            return push_time;
        }

        public int getPriority() {
            return priority;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * 优先使用 start_day 字段；未配置时按场景兜底：
         * 场景3=3天、场景4=7天、场景5=14天，其余默认1天。
         */
        public int getDelayDays() {
            // Any non-zero start_day is returned as is, negative values included.
            if (start_day != 0) {
                return start_day;
            }
            switch (scenario) {
                case SCENARIO_3_DAY:
                    return 3;
                case SCENARIO_7_DAY:
                    return 7;
                case SCENARIO_14_DAY:
                    return 14;
                default:
                    return 1;
            }
        }

        public List<Integer> getIntent() {
            return intent;
        }

        /**
         * Joins the ids with commas, so [1,2,3] gives "1,2,3"; a null or empty list gives "".
         */
        public String getIntents() {
            if (intent == null || intent.isEmpty())
                return "";
            return TextUtils.join(",", intent);
        }

        /**
         * The id is the shared prefix followed by the scenario number, so each scenario always
         * maps to one id. Adding a task for the same scenario again replaces its earlier entry in
         * LocalNotifyPolicyStore.addPendingAlarm.
         */
        public String getNotifyId() {
            return NotifyIdFactory.getInstance().getPrefix() + scenario;
        }
    }
}
