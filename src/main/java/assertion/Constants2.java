/*
 * Holds one mutable global scale factor that starts at 1 and is shared through a static field.
 */
package assertion;

public class Constants2 {
    public static float scale = 1;
}
