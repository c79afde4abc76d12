/*
 * End-to-end tests of the local notification scheduler on Robolectric's AlarmManager and
 * NotificationManager. setUp mimics a new install: it clears the in-memory pending alarms so they
 * reload from preferences, then calls LocalNotificationHelper.start to schedule the default
 * scenarios. fire sends the latest alarm armed for a notify id and waits on the
 * LocalNotificationHelper log for the runner to finish. It then returns the block reason, if any.
 * The policy is steered through Host.localHour, the activate_day preference and recordShown calls.
 */
package com.common.localnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.common.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import example.Host;
import example.HostActivity;
import timeutil.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class LocalNotifyTest {
    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    /**
     * The pending alarms as a new app process loads them from the preferences.
     */
    private static void freshProcess() throws Exception {
        Field pending = LocalNotifyPolicyStore.class.getDeclaredField("pendingAlarms");
        pending.setAccessible(true);
        // Only the static cache is cleared; stored preferences remain, so whatever a test saved is
        // what the next access reads back.
        pending.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each test is a newly installed app: the start scheduled the default scenarios.
        freshProcess();
        LocalNotificationHelper.start(app);
    }

    private static void installedYesterday() {
        // Backdating activate_day by 86,400,000 ms (one day) puts the app past its first day,
        // which the policy otherwise blocks.
        SharedPreferencesUtil.getInstance().setStringWithTag("LOCAL_NOTIFY_POLICY", "activate_day",
                TimeUtils.formatDay(System.currentTimeMillis() - 86_400_000L));
    }

    private static LocalNotifyPolicyStore.PendingAlarm pending(String notifyId) {
        // Returns null when the scenario has no pending alarm, for example after its last repeat
        // was shown.
        return LocalNotifyPolicyStore.getPendingAlarmsCopy().stream().filter(a -> a.notifyId.equals(notifyId)).findFirst().orElse(null);
    }

    /**
     * Fires the armed alarm of notifyId through the receiver and waits for the runner; returns
     * why it was blocked, or null when it was shown.
     */
    private String fire(String notifyId) throws Exception {
        ShadowLog.clear();
        // The reduce keeps the last match, which is the most recently armed alarm for this id.
        ShadowAlarmManager.ScheduledAlarm armed = alarms.getScheduledAlarms().stream()
                .filter(a -> notifyId.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("ln_notify_id")))
                .reduce((first, last) -> last).get();
        armed.operation.send();
        // The runner ends by arming the alarm again, or, after its last show, by dropping it.
        Host.waitFor(notifyId, () -> ShadowLog.getLogsForTag("LocalNotificationHelper").stream()
                .anyMatch(l -> l.msg.startsWith("armed " + notifyId + " ")
                        || l.msg.startsWith("shown " + notifyId) && pending(notifyId) == null));
        // Block lines read "<id> blocked: <reason>", and the text after the prefix is returned,
        // for example "sleep time".
        return ShadowLog.getLogsForTag("LocalNotificationHelper").stream().filter(l -> l.msg.startsWith(notifyId + " blocked: "))
                .map(l -> l.msg.substring((notifyId + " blocked: ").length())).findFirst().orElse(null);
    }

    @Test
    public void startSchedulesEachEnabledScenario() {
        List<LocalNotifyPolicyStore.PendingAlarm> pending = LocalNotifyPolicyStore.getPendingAlarmsCopy();
        // There are five default scenarios: scenario 1 is due tomorrow at exactly 12:00, and
        // scenario 5 fourteen days from now.
        assertEquals(5, pending.size());
        Calendar tomorrowNoon = Calendar.getInstance();
        tomorrowNoon.add(Calendar.DAY_OF_YEAR, 1);
        tomorrowNoon.set(Calendar.HOUR_OF_DAY, 12);
        tomorrowNoon.set(Calendar.MINUTE, 0);
        tomorrowNoon.set(Calendar.SECOND, 0);
        tomorrowNoon.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrowNoon.getTimeInMillis(), pending("ln_scenario_1").triggerAtMs);
        assertEquals(TimeUtils.formatDay(System.currentTimeMillis() + 14 * 86_400_000L), TimeUtils.formatDay(pending("ln_scenario_5").triggerAtMs));

        ShadowAlarmManager.ScheduledAlarm armed = alarms.getScheduledAlarms().stream()
                .filter(a -> a.triggerAtTime == tomorrowNoon.getTimeInMillis()).findFirst().get();
        Intent intent = shadowOf(armed.operation).getSavedIntent();
        assertEquals("com.common.localnotify.ACTION_LOCAL_NOTIFY_ALARM", intent.getAction());
        assertEquals("ln_scenario_1", intent.getStringExtra("ln_notify_id"));
        // The alarm's PendingIntent request code comes from the task's safeNotifyCode.
        assertEquals(LocalNotifyTaskData.fromJson(pending("ln_scenario_1").taskJson).safeNotifyCode(), shadowOf(armed.operation).getRequestCode());
    }

    @Test
    public void firedAlarmShowsTheNotificationAndArmsTheNextCycle() throws Exception {
        Host.localHour(12);
        installedYesterday();
        // At noon on the second day nothing blocks scenario 1, so null means it was shown.
        assertNull(fire("ln_scenario_1"));

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Game SDK", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).startsWith("Your lunch break bonus"));
        // Tapping opens LocalNotifyActivity, which carries the task's JSON naming the scenario.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LocalNotifyActivity.class.getName(), open.getComponent().getClassName());
        JSONObject payload = new JSONObject(open.getStringExtra(LocalNotifyIntentParser.EXTRA_OPEN_APP_INFO));
        assertEquals("ln_scenario_1", payload.getString(LocalNotifyTaskData.KEY_NOTIFY_ID));
        // One show counts toward today's total, and the scenario is armed again for a later cycle.
        assertEquals(1, LocalNotifyPolicyStore.getDailyCount());
        assertTrue(pending("ln_scenario_1").triggerAtMs > System.currentTimeMillis());
    }

    @Test
    public void blockedAlarmsMoveInsteadOfShowing() throws Exception {
        installedYesterday();
        Host.localHour(23);
        // At 23:00 the sleep window blocks scenario 2, and its alarm moves to 20:00 on a day still
        // ahead.
        assertEquals("sleep time", fire("ln_scenario_2"));
        long moved = pending("ln_scenario_2").triggerAtMs;
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(moved);
        assertEquals(20, next.get(Calendar.HOUR_OF_DAY));
        assertTrue(moved > System.currentTimeMillis());

        Host.localHour(12);
        // A show recorded just now trips the minimum interval between pushes.
        LocalNotifyPolicyStore.recordShown("earlier", 20);
        assertEquals("push interval", fire("ln_scenario_2"));
        // With four shows today, the daily cap is the first reason logged, although the interval
        // would also block.
        for (int i = 0; i < 3; i++) {
            LocalNotifyPolicyStore.recordShown("earlier", 20);
        }
        assertEquals("daily cap", fire("ln_scenario_2"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void onlyTheFirstDayIsBlocked() throws Exception {
        Host.localHour(12);
        // Without installedYesterday the app is on its first day, and scenario 1 is blocked.
        assertEquals("first day", fire("ln_scenario_1"));
        // First started yesterday and opened again today: the noon scenario shows.
        installedYesterday();
        LocalNotificationHelper.start(app);
        assertNull(fire("ln_scenario_1"));
    }

    @Test
    public void churnScenarioAtTheActiveHourIgnoresSleepAndEndsAfterItsRepeat() throws Exception {
        // At 23:00, inside the hours that blocked scenario 2, scenario 3 still shows.
        Host.localHour(23);
        installedYesterday();
        // Scenario 3 repeats once: shown twice, then dropped.
        assertNull(fire("ln_scenario_3"));
        // Zeroing last_show_time lifts the push interval, so the repeat can show at once.
        SharedPreferencesUtil.getInstance().setLongWithTag("LOCAL_NOTIFY_POLICY", "last_show_time", 0L);
        assertNull(fire("ln_scenario_3"));
        // After its final show the scenario leaves the pending list.
        assertNull(pending("ln_scenario_3"));
    }

    @Test
    public void tappedNotificationOpensTheGameUnlessItRuns() {
        Intent tap = new Intent(app, LocalNotifyActivity.class).putExtra(LocalNotifyIntentParser.EXTRA_OPEN_APP_INFO, "{\"notifyId\":\"ln_scenario_1\"}");
        // With no game activity alive, the tap starts StartAct with CM_TYPE LOCAL_PUSH and the
        // payload under OpenAppInfo.
        Robolectric.buildActivity(LocalNotifyActivity.class, tap).setup().destroy();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.common.game.StartAct", started.getComponent().getClassName());
        assertEquals("LOCAL_PUSH", started.getStringExtra("CM_TYPE"));
        assertEquals("{\"notifyId\":\"ln_scenario_1\"}", started.getStringExtra("OpenAppInfo"));

        // Once a host activity is alive, a second tap starts nothing.
        Robolectric.buildActivity(HostActivity.class).setup();
        Robolectric.buildActivity(LocalNotifyActivity.class, tap).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void legacyTaskTakesTheOnlinePolicyAndKeepsItsKeyId() throws Exception {
        // Sleep hours and interval come from the online setting, with 23:30-06:30 splitting into a
        // start of 23:30 and an end of 06:30. The daily cap falls back to the default, and keyId
        // 42 survives.
        Host.setting("local_notification_config", "{\"sleep_time\":\"23:30-06:30\",\"push_interval\":10}");
        String legacy = new JSONObject().put(LocalNotifyTaskData.KEY_NOTIFY_ID, "legacy_7").put(LocalNotifyTaskData.KEY_KEY_ID, 42).toString();
        LocalNotifyTaskData task = LocalNotifyTaskData.buildTaskFromLegacy(legacy);
        assertEquals(42, task.keyId);
        assertEquals("23:30", task.sleepStart);
        assertEquals("06:30", task.sleepEnd);
        assertEquals(10, task.pushIntervalMinute);
        assertEquals(LocalNotifyConfig.DEFAULT_DAY_CAP, task.dailyCap);
    }

    @Test
    public void storeChangesInANewProcessKeepTheStoredAlarms() throws Exception {
        freshProcess();
        // Source type 2 matches none of the defaults, so all five alarms remain after a reload.
        LocalNotifyPolicyStore.removePendingBySourceType(2);
        freshProcess();
        assertEquals(5, LocalNotifyPolicyStore.getPendingAlarmsCopy().size());

        freshProcess();
        // Saving straight after a reload writes the loaded list back, and scenario 4 is still
        // there afterwards.
        LocalNotifyPolicyStore.savePendingAlarms();
        freshProcess();
        assertNotNull(pending("ln_scenario_4"));
        // Source type 1 covers every default scenario, so removing it empties the stored list.
        LocalNotifyPolicyStore.removePendingBySourceType(1);
        freshProcess();
        assertFalse(LocalNotifyPolicyStore.getPendingAlarmsCopy().iterator().hasNext());
    }
}
