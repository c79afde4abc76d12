package app.launcher;

import android.util.Log;

import java.util.Map;

/**
 * Reports analytics events. No analytics service is part of this build, so each event is
 * written to the log under the tag "EventReporter".
 */
public class EventReporter {
    private static final String TAG = "EventReporter";

    public static void reportEvent(String name, Map<String, Object> params) {
        Log.i(TAG, name + " " + params);
    }

    public static void report(String name, Map<String, Object> params, int count) {
        Log.i(TAG, name + " " + params + " x" + count);
    }

    public static void reportCount(String name, int count) {
        Log.i(TAG, name + " x" + count);
    }
}
