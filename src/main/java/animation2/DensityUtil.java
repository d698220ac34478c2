/*
 * Converts density-independent pixel values to device pixels, using the system display density and
 * rounding to the nearest int.
 */
package animation2;

import android.content.res.Resources;
import android.graphics.Canvas;

public class DensityUtil {

    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    private final static Canvas mRadiusCanvas = new Canvas();
    public static int dp(int original) {
        return Math.round(density * original);
    }
}
