/*
 * Null-tolerant string helpers: text conversion, URL encoding, and number parsing that falls back
 * to a value instead of throwing.
 */
package app.launcher;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * An optional minus sign, digits, and an optional fractional part; find takes the first match
     * anywhere, so "w12" gives 12 and ".5" gives 5.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    public static String asString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /**
     * URL-encodes the text as UTF-8; null gives "".
     */
    public static String encode(String text) {
        return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            // Trims first; null, "12.5" or text outside the int range throws, and the default is
            // returned.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int toInt(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    /**
     * The leading number of a text such as "16.0sp" (16); 0 when there is none.
     */
    public static float parseNumber(String text) {
        Matcher matcher = NUMBER.matcher(text == null ? "" : text);
        return matcher.find() ? Float.parseFloat(matcher.group()) : 0f;
    }
}
