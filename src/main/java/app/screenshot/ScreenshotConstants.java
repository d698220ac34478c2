/*
 * Holds a zero constant; first use of the class runs the static block with two SpmUtils calls.
 */
package app.screenshot;

import app.stat4.SpmUtils;

public final class ScreenshotConstants {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        SpmUtils.withPrefixAndTwoParts("screenshot_display", "web_screen", "shot");
        SpmUtils.withPrefixAndTwoParts("screenshot_display", "web_screen", "shot");
    }
}
