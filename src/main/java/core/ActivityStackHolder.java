/*
 * Tracks the top activity by reordering one list on create and resume and dropping entries on
 * destroy. Every list access holds the holder's own monitor. init must run before getContext or
 * getAppContext return anything but null, and it empties the list before registering the
 * callbacks.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.common.common.AppType;
import com.common.common.UserApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app context and the live activities, fed by the activity lifecycle callbacks that
 * UserApp registers at start. The top activity is the last one created or resumed that has not
 * been destroyed.
 */
public class ActivityStackHolder implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStackHolder instance = new ActivityStackHolder();
    private static Context appContext;
    /**
     * Ordered oldest to newest, so the last element is the top. Each activity appears at most
     * once.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStackHolder() {
    }

    public static ActivityStackHolder getInstance() {
        return instance;
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
        // This locks the same monitor as the synchronized instance methods, so the clear cannot
        // interleave with a lifecycle update.
        synchronized (instance) {
            // A new app start has no live activities yet.
            instance.activities.clear();
        }
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static AppType getAppType() {
        UserApp app = UserApp.curApp();
        // Before a UserApp exists, the type is reported as GAME.
        return app == null ? AppType.GAME : app.getAppType();
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The live activities, oldest first.
     */
    public synchronized List<Activity> getActivities() {
        // Callers get a snapshot they can iterate without holding the lock.
        return new ArrayList<>(activities);
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * This is the top activity itself, or null when none is live.
     */
    public Context getCurrentContext() {
        return getTopActivity();
    }

    /**
     * Removing first keeps entries unique: resuming A in [A, B] gives [B, A].
     */
    private synchronized void moveToTop(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // After a destroy, the previous activity becomes the top again.
        activities.remove(activity);
    }
}
