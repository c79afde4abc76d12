/*
 * Converts dp to pixels and reads screen metrics from a context's resources; the three conversion
 * methods share one rounding rule.
 */
package app.launcher;

import android.content.Context;

/**
 * dp to px by the context's display density, rounded to the nearest pixel.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // At density 2.75, 10 dp is 27.5 and rounds to 28 pixels.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
