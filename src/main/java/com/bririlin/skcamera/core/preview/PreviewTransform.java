package com.bririlin.skcamera.core.preview;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Preconditions;
import androidx.core.view.ViewCompat;

import java.util.Objects;

import camera.SensorOrientation;
import feature.CameraXFeature;
import feature.CameraXFeatures;

/**
 * Computes the matrix that maps view coordinates to normalized surface coordinates,
 * based on the latest surface result, the view size and the layout direction.
 */
public final class PreviewTransform {

    // The Crop Rectangle of the latest result.
    private Rect cropRect;

    // The size of the surface.
    private Size surfaceSize;

    // The unmodified crop rect of the latest result.
    private Rect sensorRect;

    // The rotation degrees of the latest result.
    private int rotation;

    private boolean mirrored;

    PreviewTransform(){}

    /**
     * Returns the size of {@link #sensorRect}, with width and height swapped when the
     * rotation requires it.
     */
    @SuppressLint("RestrictedApi")
    private Size getRotatedSensorSize() {
        // At a quarter turn the sensor's width and height swap, so that the result matches the
        // view's orientation.
        if (SensorOrientation.isQuarterTurn(rotation)) {
            return new Size(sensorRect.height(), sensorRect.width());
        } else {
            return new Size(sensorRect.width(), sensorRect.height());
        }
    }

    /**
     * Computes the transform matrix from view coordinates to normalized surface coordinates.
     *
     * <p> This method returns null when the input parameters are not complete.
     */
    @Nullable
    Matrix computeMatrix(Size size, int layoutDirection) {
        // Return null if any input is missing.
        if (cropRect == null || surfaceSize == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        Preconditions.checkState(cropRect != null && surfaceSize != null);

        Size rotatedSensorSize = getRotatedSensorSize();

        RectF uiPreviewViewRect = null;
        // The view and the sensor have about the same aspect ratio.
        boolean isOverScale = ((float) size.getWidth() / size.getHeight())
                >= (rotatedSensorSize.getWidth() - 1f) / (rotatedSensorSize.getHeight() + 1f)
                && ((rotatedSensorSize.getWidth() + 1f) / (rotatedSensorSize.getHeight() - 1f)
                >= ((float) size.getWidth() / size.getHeight()));
        if (isOverScale) {
            uiPreviewViewRect =
                    new RectF(0, 0, size.getWidth(), size.getHeight());
        } else {
            // 拉伸
            // The transformation is in surface view coordinates logical pixel.
            RectF widgetBound =
                    new RectF(0f, 0, size.getWidth(), size.getHeight());
            // 传感器方向的宽高
            Size rotatedSensorSize1 = getRotatedSensorSize();
            RectF sensorSize = new RectF(0f, 0f, rotatedSensorSize1.getWidth(), rotatedSensorSize1.getHeight());
            // The transformation from widget size to sensor size.
            Matrix widgetToSensor = new Matrix();
            // When the ratios differ, FILL stretches the view onto the sensor rect. Inverting and
            // mapping it back gives that rect in view pixels, and for a plain scale this is the
            // full view bounds.
            widgetToSensor.setRectToRect(widgetBound, sensorSize, Matrix.ScaleToFit.FILL);
            // Map the sensor rect back into view coordinates.
            widgetToSensor.invert(widgetToSensor);
            widgetToSensor.mapRect(sensorSize);
            // In right-to-left layout the rect is mirrored about the view's vertical centre line.
            if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) {
                float mid = (float) size.getWidth() / 2;
                float left = mid + mid - sensorSize.right;
                float right = mid + mid - sensorSize.left;
                sensorSize = new RectF(left, sensorSize.top, right, sensorSize.bottom);
            }
            uiPreviewViewRect = sensorSize;
        }

        RectF cropRectFloat = new RectF(cropRect);
        int rotation = this.rotation;

        // Compute the transform from the crop rect to the rotated preview rect.
        Matrix cropToFinalCropRect = new Matrix();
        RectF sensorToOpenGLSize =SensorOrientation.NORMALIZED_RECT;
        // The crop rect is mapped onto the normalized rect, rotated, and then stretched onto the
        // view rect. Inverting the whole chain gives a mapping from view to crop.
        cropToFinalCropRect.setRectToRect(cropRectFloat, sensorToOpenGLSize,
                Matrix.ScaleToFit.FILL);
        cropToFinalCropRect.postRotate(rotation);
        Matrix sensorToPreviewSurface = new Matrix();
        sensorToPreviewSurface.setRectToRect(sensorToOpenGLSize, uiPreviewViewRect, Matrix.ScaleToFit.FILL);
        cropToFinalCropRect.postConcat(sensorToPreviewSurface);
        if (mirrored) {
            // A front camera flips about the crop centre. The flip is vertical after a quarter
            // turn, because the axes have swapped.
            if (SensorOrientation.isQuarterTurn(this.rotation)) {
                cropToFinalCropRect.preScale(1f, -1f, cropRect.centerX(), cropRect.centerY());
            } else {
                cropToFinalCropRect.preScale(-1f, 1f, cropRect.centerX(), cropRect.centerY());
            }
        }
        cropToFinalCropRect.invert(matrix);
        Matrix viewport = new Matrix();
        // The last step divides by the surface size, so a point inside the surface ends in the
        // range 0 to 1.
        viewport.setRectToRect(new RectF(0f, 0f, surfaceSize.getWidth(), surfaceSize.getHeight()),
                new RectF(0f, 0f, 1f, 1f), Matrix.ScaleToFit.FILL);
        matrix.postConcat(viewport);
        return matrix;
    }

    /**
     * Stores the transform info from {@link SurfaceRequest2.Result2}: crop rect and rotation,
     * together with the surface size and mirroring.
     */
    @SuppressLint({"RestrictedApi", "UnsafeExperimentalUsageError"})
    void update(@NonNull SurfaceRequest2.Result2 result, Size surfaceSize, boolean mirrored) {
        Objects.toString(result);
        Objects.toString(surfaceSize);

        Rect cropRect = result.getCropRect();
        // Narrow the crop rect horizontally when the feature is present.
        if (CameraXFeatures.get(CameraXFeature.class) != null) {
            RectF rectF = new RectF(cropRect);
            Matrix matrix = new Matrix();
            float scaleX = 0.75f;
            matrix.setScale(scaleX, 1f, cropRect.centerX(), cropRect.centerY());
            matrix.mapRect(rectF);
            cropRect = new Rect();
            rectF.round(cropRect);
        }

        this.cropRect = cropRect;
        this.sensorRect = result.getCropRect();
        this.rotation = result.getRotationDegrees();

        this.surfaceSize = surfaceSize;

        this.mirrored = mirrored;
    }
}
