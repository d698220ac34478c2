/*
 * Holds one process-wide mutable switch, off until some code sets it.
 */
package app.scan.vmodel;

public class CameraConfigFlags {
    public static boolean enabled = false;
}
