package app.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Random;

public class ProcessNameResolver {
    private static final Random random = new Random();

    /**
     * The app's main process name, as the manifest gives it.
     */
    public static String resolveProcessName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info.processName != null ? info.processName : context.getPackageName();
    }

    /**
     * The app's label, or the given name when it has none.
     */
    public static String resolveName(String defaultName, Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null || label.length() == 0 ? defaultName : label.toString();
    }

    /**
     * A random number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
