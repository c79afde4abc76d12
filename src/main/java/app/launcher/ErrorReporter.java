package app.launcher;

import android.content.Context;
import android.util.Log;

/**
 * Reports an SDK error: logged, and shown as a toast when asked to and the app is a debug
 * version.
 */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Context context, String message, boolean show) {
        Log.e("ErrorReporter", message);
        if (show && com.common.common.UserApp.isDebugVersion()) {
            com.common.common.UserApp.showToast(message);
        }
    }
}
