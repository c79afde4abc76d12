package resource;

import android.content.Context;

import core.ActivityStackHolder;

/**
 * Looks resources up by type and name in the app's package.
 */
public class ResourceUtil {

    /**
     * The resource id, or -1 when the app has no such resource.
     */
    public static int getResId(String type, String name) {
        Context context = ActivityStackHolder.getContext();
        if (context == null) {
            return -1;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? -1 : id;
    }

    /**
     * The string resource by name, or "" when absent.
     */
    public static String getString(Context context, String name) {
        int id = getResId("string", name);
        return id == -1 || context == null ? "" : context.getString(id);
    }
}
