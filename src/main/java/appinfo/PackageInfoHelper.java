/*
 * Reads this app's own ApplicationInfo from the PackageManager.
 */
package appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageInfoHelper {

    /**
     * The app's ApplicationInfo with its manifest meta-data.
     */
    public static ApplicationInfo getApplicationInfo(Context context) throws PackageManager.NameNotFoundException {
        // GET_META_DATA fills metaData from the manifest; a missing package throws
        // NameNotFoundException to the caller.
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }
}
