/*
 * Holds mutable static format codes and an initially empty network exclusion list.
 */
package app.ads;

public class AdFormatConfig {
    public static int bannerFormat = 4;
    public static int interstitialFormat = 7;
    public static int rewardedFormat = 6;
    public static String[] excludedNetworks = {};
}
