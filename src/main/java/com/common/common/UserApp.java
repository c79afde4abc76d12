/*
 * Keeps the running Application in a static field and starts the activity tracker, the channel
 * helper and local notifications in onCreate. The static helpers read the debug and log switches
 * from ConfigReader, read string preferences, show short toasts through the tracked context, and
 * write debug lines only when a switch is on.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.localnotify.LocalNotificationHelper;

import app.launcher.ChannelUtil;

import core.ActivityStackHolder;
import core.ConfigReader;

/**
 * The SDK's Application: the host app names it (or a subclass) in its manifest. onCreate
 * registers the activity lifecycle callbacks that ActivityStackHolder keeps the activities with.
 */
public class UserApp extends Application {
    /**
     * Null until onCreate runs, so curApp() called earlier returns null.
     */
    private static UserApp app;

    public static UserApp curApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, so anything they reach can already use curApp().
        app = this;
        ActivityStackHolder.init(this);
        ChannelUtil.getInstance().init(this);
        // Runs on each process start, so the notification tasks are built and armed again at every
        // launch.
        LocalNotificationHelper.start(this);
    }

    /**
     * GAME unless a subclass overrides it to report SDK.
     */
    public AppType getAppType() {
        return AppType.GAME;
    }

    /**
     * The activity the game shows now, or null.
     */
    public Activity getMainAct() {
        return ActivityStackHolder.getInstance().getTopActivity();
    }

    public static boolean isDebugVersion() {
        return ConfigReader.getBoolean("DEBUG_VERSION", false);
    }

    public static boolean isShowLog() {
        return ConfigReader.getBoolean("SHOW_LOG", false);
    }

    public static String getSharePrefParamValue(Context context, String key, String defaultValue) {
        return SharedPreferencesUtil.getInstance().getString(context, key, defaultValue);
    }

    public static void showToast(String text) {
        // With no tracked context the toast is silently dropped.
        Context context = ActivityStackHolder.getContext();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void LogD(String tag, String msg) {
        // Either switch enables the line; both default to false, so with neither setting present
        // nothing is logged here.
        if (isDebugVersion() || isShowLog()) {
            Log.d(tag, msg);
        }
    }
}
