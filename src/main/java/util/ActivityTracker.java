package util;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import core.ActivityStackHolder;

/**
 * The app's live activities (created and not yet destroyed), as ActivityStackHolder tracks them
 * from the app's start, so an activity that asks counts itself and every one before it.
 */
public class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();

    public static ActivityTracker getInstance(Context context) {
        return instance;
    }

    public List<Activity> getActivityList() {
        return ActivityStackHolder.getInstance().getActivities();
    }
}
