/*
 * Holds the SDK version string as a public, mutable static field.
 */
package version;

public class SdkVersion {

    public static String VERSION = "3.1.1";
}
