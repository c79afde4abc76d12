package timeutil;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * The hour of the day the user starts the app most, from the launches recorded at each start.
 */
public class ActiveHourHelper {
    private static final String TAG = "LOCAL_NOTIFY_ACTIVE_HOUR";

    public static void recordLaunch() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        prefs.setIntWithTag(TAG, "hour_" + hour, prefs.getIntWithTag(TAG, "hour_" + hour, 0) + 1);
    }

    /**
     * "HH:00" of the hour with the most launches (the earliest on a tie), "" with none recorded.
     */
    public static String getMostActiveHour() {
        int best = -1;
        int bestCount = 0;
        for (int hour = 0; hour < 24; hour++) {
            int count = SharedPreferencesUtil.getInstance().getIntWithTag(TAG, "hour_" + hour, 0);
            if (count > bestCount) {
                best = hour;
                bestCount = count;
            }
        }
        return best < 0 ? "" : String.format(Locale.US, "%02d:00", best);
    }
}
