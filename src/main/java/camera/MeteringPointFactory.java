package camera;

import android.graphics.PointF;
import android.util.Rational;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

/**
 * Defines a factory for creating {@link MeteringPoint}.
 */
@RequiresApi(21)
public abstract class MeteringPointFactory {

    /**
     * This private field is never assigned after this null, so every point this factory creates
     * has a null aspect ratio.
     */
    @Nullable
    private Rational aspectRatio = null;


    /**
     * The constructor is restricted to the library group, so outside code cannot subclass this
     * factory directly.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public MeteringPointFactory() {
    }

    /**
     * Transforms the x,y coordinate to metering point.
     *
     * @param x the x-coordinate of the {@link MeteringPoint}.
     * @param y the y-coordinate of the {@link MeteringPoint}.
     * @param zoom the zoom value of the {@link MeteringPoint}.
     * @return a new {@link MeteringPoint}.
     */
    @NonNull
    public final MeteringPoint createViewPort(float x, float y, float zoom) {
        // Only x and y go through the subclass transform. The zoom is passed on unchanged.
        PointF surfaceCoordinate = transformPoint(x, y);

        // The returned PointF is read once here and is not kept.
        return new MeteringPoint(surfaceCoordinate.x, surfaceCoordinate.y, zoom, aspectRatio);
    }

    /**
     * Transforms a coordinate pair into the coordinates used by the created {@link MeteringPoint}.
     *
     * @param x The input x-coordinate.
     * @param y The input y-coordinate.
     * @return The {@link PointF} which filled with the transformed coordinate values.
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected abstract PointF transformPoint(float x, float y);

}
