/*
 * Fills DisplayMetrics through Display.getRealMetrics when reflection found it at class load, and
 * through Display.getMetrics otherwise.
 */
package org.chromium.base.helper;

import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;

public final class DisplayHelper {

    private static Method methodGetRealMetrics;
    private static Class<Display> displayClass = Display.class;

    static {
        try {
            methodGetRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
        } catch (Throwable e) {
            // ignore
        }
    }

    public static void getRealMetrics(Display display, DisplayMetrics outMetrics) {
        if (methodGetRealMetrics == null) {
            display.getMetrics(outMetrics);
        } else {
            try {
                // If this reflective call throws, the error is dropped and outMetrics keeps its
                // previous contents, with no fallback to getMetrics.
                methodGetRealMetrics.invoke(display, outMetrics);
            } catch (Throwable e) {
                // ignore
            }
        }
    }
}
