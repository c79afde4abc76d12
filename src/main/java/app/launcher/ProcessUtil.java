/*
 * Finds the name of the running process and caches it in a static field. getCachedProcessName
 * tries three sources in turn and stops at the first non-empty answer: Application.getProcessName
 * on API 28 and up, a reflective call to ActivityThread.currentProcessName, and a scan of
 * ActivityManager's running processes for the current pid. isCurrentProcess compares the cached
 * name with the one ProcessNameResolver returns.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * 进程相关工具类
 */
public class ProcessUtil {
    /**
     * A null or empty value means the name is not known yet, so a failed lookup is tried again on
     * the next call.
     */
    private static String cachedProcessName;

    public static boolean isCurrentProcess(@NonNull Context context) {
        final String currentProcess = ProcessNameResolver.resolveProcessName(context);
        final String cachedProcessName = getCachedProcessName(context);
        // TextUtils.equals counts two nulls as equal, so if both lookups fail the result is true.
        return TextUtils.equals(currentProcess, cachedProcessName);
    }

    @Nullable
    public static String getCachedProcessName(@NonNull Context context) {
        if (!TextUtils.isEmpty(cachedProcessName)) { // have read process, return cached.
            return cachedProcessName;
        }

        // try to obtain from Application#getProcessName()
        if (!TextUtils.isEmpty(cachedProcessName = getProcessNameApi28())) {
            return cachedProcessName;
        }

        // try to obtain from reflect ActivityThread#currentProcessName
        if (!TextUtils.isEmpty(cachedProcessName = getProcessNameByReflection())) {
            return cachedProcessName;
        }

        // try to obtain from ActivityManager
        cachedProcessName = getProcessNameFromActivityManager(context);
        return cachedProcessName;
    }

    public static String getProcessNameByReflection() {
        String processName = null;
        try {
            @SuppressLint("PrivateApi")
            final Class<?> activityThread = Class.forName(
                    "android.app.ActivityThread", false, Application.class.getClassLoader());
            final String methodName = "currentProcessName";
            final Method getProcessName = activityThread.getDeclaredMethod(methodName);
            getProcessName.setAccessible(true);
            // currentProcessName is static, so it is invoked with a null receiver.
            final Object returnObj = getProcessName.invoke(null);
            if (returnObj instanceof String) {
                processName = (String) returnObj;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    public static String getProcessNameApi28() {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        return processName;
    }

    public static String getProcessNameFromActivityManager(Context context) {
        if (context == null) {
            return null;
        }
        // Returns the name of the first running process whose pid matches ours, or null when the
        // context, the service, the list or a match is missing.
        int currentPID = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l == null) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            if (info.pid == currentPID) {
                return info.processName;
            }
        }
        return null;
    }
}
