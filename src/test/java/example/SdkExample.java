package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.localnotify.LocalNotifyActivity;
import com.common.localnotify.LocalNotifyPolicyStore;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import com.common.common.utils.SharedPreferencesUtil;

import timeutil.TimeUtils;

import announcement.AnnouncementTracker;
import app.ads.AdNetworkRegistry;
import app.banner.BannerAdForwarder;
import app.launcher.AesUtil;
import app.launcher.CommonInfoPageSwitch;
import app.launcher.DevicePerformanceHelper;
import app.launcher.ProcessUtil;

/**
 * The SDK as a game uses it, under Robolectric as the Android host: the app starts (UserApp),
 * the game's activity opens, and each job of the SDK is called in turn, printing what comes
 * back. Run it with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkExample {

    private static void print(String section, Object line) {
        System.out.println("[" + section + "] " + line);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HostActivity> game = Robolectric.buildActivity(HostActivity.class).setup();
        basics(app);
        localNotifications(app, game);
    }

    private static java.util.Date pending(String notifyId) {
        return LocalNotifyPolicyStore.getPendingAlarmsCopy().stream().filter(a -> a.notifyId.equals(notifyId))
                .map(a -> new java.util.Date(a.triggerAtMs)).findFirst().orElse(null);
    }

    private static boolean blocked(String notifyId) {
        return ShadowLog.getLogsForTag("LocalNotificationHelper").stream().anyMatch(l -> l.msg.startsWith(notifyId + " blocked"));
    }

    /**
     * Sends the armed alarm of a notification as AlarmManager would when its time comes.
     */
    private static void fire(ShadowAlarmManager alarms, String notifyId) throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (notifyId.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("ln_notify_id"))) {
                alarm.operation.send();
                return;
            }
        }
        throw new AssertionError("no alarm armed for " + notifyId);
    }

    private void basics(Context context) {
        MediationBannerAdapter adapter = new MediationBannerAdapter() {
        };
        MediationBannerListener listener = new MediationBannerListener() {
            public void onAdLoaded(MediationBannerAdapter a) { print("banner", "listener heard: loaded"); }
            public void onAdFailedToLoad(MediationBannerAdapter a, int code) { print("banner", "listener heard: failed " + code); }
            public void onAdClicked(MediationBannerAdapter a) { print("banner", "listener heard: clicked"); }
            public void onAdLeftApplication(MediationBannerAdapter a) { print("banner", "listener heard: left app"); }
            public void onAdOpened(MediationBannerAdapter a) { print("banner", "listener heard: opened"); }
            public void onAdClosed(MediationBannerAdapter a) { print("banner", "listener heard: closed"); }
        };
        MBBannerView bannerView = new MBBannerView(context);
        BannerAdForwarder forwarder = new BannerAdForwarder(listener, bannerView, adapter, "banner_home", "extra");
        forwarder.onLoadSuccessed(new MBridgeIds());
        forwarder.onClick(new MBridgeIds());
        forwarder.closeFullScreen(new MBridgeIds());
        print("banner", "request id " + forwarder.requestId + ", ad_click reported: " + Host.reported("ad_click"));

        String secret = AesUtil.encrypt("coins=1200", "game-key");
        print("aes", "encrypted " + secret.trim() + " -> decrypted " + AesUtil.decrypt(secret, "game-key", null));
        print("ad networks", "moloco has network id " + AdNetworkRegistry.networkIds.get("moloco"));
        PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId("wool.match.color.sort.jam.puzzle.piggybank");
        print("pay", "piggybank -> " + item.title + " " + item.price);

        Host.setting("device_performance_collect_enable", "1");
        DevicePerformanceHelper.getInstance().collectOnce();
        Host.waitFor("performance report", () -> Host.reported("performance_info_run"));
        print("performance", "performance_info_run reported");

        AnnouncementTracker.reportClose(1);
        print("announcement", "close of type 1 reported as stop_service: " + Host.reported("type=stop_service"));
        print("process", ProcessUtil.getCachedProcessName(context) + " is the main process: " + ProcessUtil.isCurrentProcess(context));
        print("info page", "setting off -> " + CommonInfoPageSwitch.isCommonInfoPageEnabled());
        Host.setting("useAppCommonInfoPage", "true");
        print("info page", "setting on -> " + CommonInfoPageSwitch.isCommonInfoPageEnabled());
    }

    private void localNotifications(Application app, ActivityController<HostActivity> game) throws Exception {
        for (LocalNotifyPolicyStore.PendingAlarm alarm : LocalNotifyPolicyStore.getPendingAlarmsCopy()) {
            print("notify", "pending " + alarm.notifyId + " at " + new java.util.Date(alarm.triggerAtMs) + " priority " + alarm.priority);
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        print("notify", alarms.getScheduledAlarms().size() + " alarms armed");

        // The game was installed yesterday; at noon the first scenario's alarm fires.
        Host.localHour(12);
        SharedPreferencesUtil.getInstance().setStringWithTag("LOCAL_NOTIFY_POLICY", "activate_day",
                TimeUtils.formatDay(System.currentTimeMillis() - 86_400_000L));
        fire(alarms, "ln_scenario_1");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.waitFor("notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        print("notify", "shown: " + shown.extras.getString(Notification.EXTRA_TITLE) + " / " + shown.extras.getString(Notification.EXTRA_TEXT));
        print("notify", "ln_scenario_1 next at " + pending("ln_scenario_1"));

        // At 23:00 the night scenario's alarm falls in the sleep window; at noon, with the day's
        // cap reached, the third's is refused too. Both move on instead of showing.
        Host.localHour(23);
        fire(alarms, "ln_scenario_2");
        Host.waitFor("sleep block", () -> blocked("ln_scenario_2"));
        print("notify", "ln_scenario_2 in the sleep window: not shown, moved to " + pending("ln_scenario_2"));
        Host.localHour(12);
        for (int i = 1; i < 4; i++) {
            LocalNotifyPolicyStore.recordShown("earlier_" + i, 20);
        }
        fire(alarms, "ln_scenario_3");
        Host.waitFor("cap block", () -> blocked("ln_scenario_3"));
        print("notify", "ln_scenario_3 past the daily cap of 4: not shown, moved to " + pending("ln_scenario_3")
                + "; notifications shown: " + shadowOf(nm).getAllNotifications().size());

        // A tap while the game runs only closes the notification's activity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // (Android destroys a finished activity; Robolectric leaves that to the host.)
        Robolectric.buildActivity(LocalNotifyActivity.class, tap).setup().destroy();
        print("notify", "tap with the game running starts " + shadowOf(app).getNextStartedActivity());
        game.pause().stop().destroy();
        Robolectric.buildActivity(LocalNotifyActivity.class, tap).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        print("notify", "tap with the game closed starts " + started.getComponent().getClassName() + " with " + started.getStringExtra("OpenAppInfo"));
    }
}
