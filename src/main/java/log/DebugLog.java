/*
 * Static logging front end that forwards tagged messages to the LogSink singleton at Android log
 * levels. Warning, error and info-level tagged calls always forward, while the debug-level calls
 * and the single-argument debug and info calls forward only when the enabled flag is set. The
 * decoded static text fields and the test model path are held here for other code to read.
 */
package log;

import android.util.Log;

import codec.ByteDecoder;

import app.launcher.LogSink;

public class DebugLog {
    public static String firstText = ByteDecoder.decode(new byte[]{}, new byte[]{});
    public static String secondText = ByteDecoder.decode(new byte[]{}, new byte[]{});
    public static String thirdText = ByteDecoder.decode(new byte[]{}, new byte[]{});
    public static String fourthText = ByteDecoder.decode(new byte[]{}, new byte[]{});
    public static String fifthText = ByteDecoder.decode(new byte[]{}, new byte[]{});
    public static String sixthText = ByteDecoder.decode(new byte[]{}, new byte[]{});
    public static String seventhText = ByteDecoder.decode(new byte[]{}, new byte[]{});
    public static String eighthText = ByteDecoder.decode(new byte[]{}, new byte[]{});
    public static String ninthText = ByteDecoder.decode(new byte[]{}, new byte[]{});
    public static String tenthText = ByteDecoder.decode(new byte[]{}, new byte[]{});
    private static String internalText = ByteDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Gates debug, both logDebug overloads and logInfo; isTestMode reports the same flag, so test
     * mode and verbose logging switch together.
     */
    private static boolean enabled = false;
    public static String testModelPath;

    public static boolean isTestMode() {
        return enabled;
    }

    /**
     * Forwards regardless of the enabled flag, unlike debug.
     */
    public static void log(String tag, String msg) {
        LogSink.getInstance().log(Log.INFO, tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            LogSink.getInstance().log(Log.DEBUG, tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        LogSink.getInstance().log(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        LogSink.getInstance().log(Log.ERROR, tag, msg);
    }

    /**
     * Uses the fixed tag "DebugLog", so callers without their own tag still log at error level.
     */
    public static void logError(String msg) {
        error("DebugLog", msg);
    }

    /**
     * The single-argument overloads call LogSink's own debug and info methods rather than the
     * level-tagged log method used by the tagged variants.
     */
    public static void logDebug(String log) {
        if (enabled) {
            LogSink.getInstance().debug(log);
        }
    }

    public static void logInfo(String d) {
        if (enabled) {
            LogSink.getInstance().info(d);
        }
    }
}
