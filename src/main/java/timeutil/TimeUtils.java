package timeutil;

import android.text.TextUtils;

import app.launcher.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The local day of a time, "yyyy-MM-dd".
     */
    public static String formatDay(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMs));
    }

    /**
     * Part index (0 start, 1 end) of a "start-end" window such as "22:00-08:00", trimmed; "" when
     * there is no such part.
     */
    public static String splitSleepTime(String sleepTime, int index) {
        if (TextUtils.isEmpty(sleepTime)) {
            return "";
        }
        String[] parts = sleepTime.split("-");
        return parts.length == 2 ? parts[index].trim() : "";
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return StringUtil.parseInt(text, defaultValue);
    }

    /**
     * The time days days from today at pushTime ("HH:mm"); days from now when pushTime cannot be
     * read.
     */
    public static long computeTriggerTime(int days, String pushTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        String[] parts = pushTime == null ? new String[0] : pushTime.split(":");
        if (parts.length == 2) {
            int hour = parseIntOrDefault(parts[0], -1);
            int minute = parseIntOrDefault(parts[1], -1);
            if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }
        }
        return calendar.getTimeInMillis();
    }
}
