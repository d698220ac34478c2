// Stand-in for CameraX's TransformUtils (androidx.camera; not served to this build): rectangle/rotation helpers
// built on android.graphics.Matrix (the normalized rect, 90/270 test, rect-to-rect transform).
package androidx.camera.core.impl.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public final class TransformUtils {
    /** The normalized space, (-1, -1) to (1, 1). */
    public static final RectF NORMALIZED_RECT = new RectF(-1, -1, 1, 1);

    private TransformUtils() {
    }

    /** Whether the rotation swaps width and height; only multiples of 90 in [0, 360) are accepted. */
    public static boolean is90or270(int rotationDegrees) {
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            return true;
        }
        if (rotationDegrees == 0 || rotationDegrees == 180) {
            return false;
        }
        throw new IllegalArgumentException("Invalid rotation degrees: " + rotationDegrees);
    }

    /** Maps source to target through the normalized space, rotating and optionally mirroring on the way. */
    public static Matrix getRectToRect(RectF source, RectF target, int rotationDegrees, boolean mirroring) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(source, NORMALIZED_RECT, Matrix.ScaleToFit.FILL);
        matrix.postRotate(rotationDegrees);
        if (mirroring) {
            matrix.postScale(-1, 1);
        }
        Matrix normalizedToTarget = new Matrix();
        normalizedToTarget.setRectToRect(NORMALIZED_RECT, target, Matrix.ScaleToFit.FILL);
        matrix.postConcat(normalizedToTarget);
        return matrix;
    }
}
