package com.bririlin.skcamera.core.preview;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Size;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.UiThread;

import camera.MeteringPointFactory;

/**
 * A {@link MeteringPointFactory} that maps view coordinates to surface coordinates
 * using the matrix computed by {@link PreviewTransform}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PreviewMeteringPointFactory extends MeteringPointFactory {

    /**
     * A point used when the point mapping isn't ready.
     */
    static final PointF DEFAULT_POINT = new PointF(2f, 2f);

    @NonNull
    private final PreviewTransform transform;

    @Nullable
    @GuardedBy("this")
    private Matrix surfaceMatrix;

    PreviewMeteringPointFactory(
            @NonNull PreviewTransform transform) {
        this.transform = transform;
    }

    /**
     * Returns the values of the point after converting to surface coordinates.
     */
    @AnyThread
    @Override
    @NonNull
    protected PointF transformPoint(float x, float y) {
        float[] output = new float[]{x, y};
        // Locked because updateMatrix replaces the matrix on the UI thread while conversion may
        // run on any thread.
        synchronized (this) {
            if (surfaceMatrix != null) {
                surfaceMatrix.mapPoints(output);
            } else {
                // Return an invalid point until the mapping is ready.
                return DEFAULT_POINT;
            }
        }
        return new PointF(output[0], output[1]);
    }

    /**
     * Notifies how the surface size changed and re-calculate the matrix.
     */
    @UiThread
    void updateMatrix(@NonNull Size size, int layoutDirection) {
        synchronized (this) {
            // A zero-sized view clears the matrix, so points fall back to DEFAULT_POINT.
            if (size.getWidth() == 0 || size.getHeight() == 0) {
                surfaceMatrix = null;
                return;
            } else {
                surfaceMatrix = transform.computeMatrix(size, layoutDirection);
            }

            if (surfaceMatrix != null) {
                Matrix matrix = new Matrix();
                surfaceMatrix.invert(matrix);
            }
        }
    }

}
