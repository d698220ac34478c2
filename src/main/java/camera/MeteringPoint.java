package camera;

import android.util.Rational;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

/**
 * A transformed point together with its zoom value and the aspect ratio it prefers.
 */
@RequiresApi(21)
public class MeteringPoint {
    /**
     * Holds the coordinates as the factory's transformPoint returned them, not the raw values
     * passed to createViewPort.
     */
    private float offsetX;

    private float offsetY;

    private float zoom;

    /**
     * Null when no preferred aspect ratio was given, so callers of getAspectRatio must handle
     * null.
     */
    @Nullable
    private Rational aspectRatio;

    /**
     * Values are stored as given, with no range check, clamping or normalization.
     */
    public MeteringPoint(float x, float y, float zoom, @Nullable Rational aspectRatio) {
        this.offsetX = x;
        this.offsetY = y;
        this.zoom = zoom;
        this.aspectRatio = aspectRatio;
    }


    /**
     * Returns the zoom value this point was created with.
     *
     * @return The zoom value.
     */
    public float getZoom() {
        return zoom;
    }

    /**
     * Get the aspect ratio which this point prefers.
     *
     * @return The aspect ratio this point prefers.
     */
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public Rational getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Returns the corresponding offset X for this point.
     *
     * @return The x-offset.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public float getOffsetX() {
        return offsetX;
    }

    /**
     * Returns the corresponding offset Y for this point.
     *
     * @return The y-offset.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public float getOffsetY() {
        return offsetY;
    }

}
