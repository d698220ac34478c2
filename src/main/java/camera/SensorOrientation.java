package camera;

import android.graphics.RectF;

/**
 * Helpers for the camera sensor's rotation in preview transforms.
 */
public final class SensorOrientation {

    /** The normalized (OpenGL) rect a crop rect is mapped onto before rotating: -1..1 on both axes. */
    public static final RectF NORMALIZED_RECT = new RectF(-1, -1, 1, 1);

    private SensorOrientation() {
    }

    /**
     * True for 90 and 270 degrees, when width and height swap; false for 0 and 180. Any other
     * value is not a sensor rotation and throws.
     */
    public static boolean isQuarterTurn(int rotationDegrees) {
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            return true;
        }
        if (rotationDegrees == 0 || rotationDegrees == 180) {
            return false;
        }
        throw new IllegalArgumentException("Invalid rotation degrees: " + rotationDegrees);
    }
}
