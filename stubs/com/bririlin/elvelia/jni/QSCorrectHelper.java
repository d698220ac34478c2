// Stand-in for the native perspective-correction helper of the maker's image library (its JNI part is not part of this program).
package com.bririlin.elvelia.jni;

import android.graphics.Point;

import com.bririlin.quarkit.QuarKitUtil;

/**
 * Perspective correction of a four-corner quad (top-left, top-right, bottom-right, bottom-left):
 * the same calculations as the QuarKit stand-in, under this library's names.
 */
public class QSCorrectHelper {

    /** The corrected width and height of the quad (QuarKitUtil.calculateWHRatioNew). */
    public static int[] calcCorrectSize(Point[] points, int imageWidth, int imageHeight) {
        return QuarKitUtil.calculateWHRatioNew(points, imageWidth, imageHeight);
    }

    /** The 3x3 transform mapping src onto dst (QuarKitUtil.calculatePerspectiveTransformPoints). */
    public static double[] getPerspectiveTransform(Point[] src, Point[] dst) {
        return QuarKitUtil.calculatePerspectiveTransformPoints(src, dst);
    }
}
