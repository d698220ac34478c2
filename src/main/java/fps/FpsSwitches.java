/*
 * Holds one mutable static flag, which the search-entry FPS report reads and then clears.
 */
package fps;

public class FpsSwitches {
    public static boolean enabled = true;
}
