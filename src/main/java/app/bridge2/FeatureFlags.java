/*
 * Holds one mutable static boolean flag shared process-wide, false until set.
 */
package app.bridge2;

public class FeatureFlags {
    public static boolean enabled;
}
