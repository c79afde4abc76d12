/*
 * Singleton that forwards messages to android.util.Log, with debug and info under the fixed tag
 * DebugLog.
 */
package app.launcher;

import android.util.Log;

/**
 * Where DebugLog writes: the Android log.
 */
public class LogSink {
    private static final LogSink instance = new LogSink();

    public static LogSink getInstance() {
        return instance;
    }

    public void debug(String msg) {
        Log.d("DebugLog", msg);
    }

    public void info(String msg) {
        Log.i("DebugLog", msg);
    }

    /**
     * The caller picks both the priority, such as Log.WARN, and the tag.
     */
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
