package com.bririlin.skcamera.core.preview;

import android.util.Rational;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.util.Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Viewport settings: an aspect ratio together with a rotation value.
 */
public final class SKViewPort {

    /**
     * Indicates the scale type of the crop rectangle.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface ScaleType {
    }

    /**
     * Indicates the rotation values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RotationValue {
    }

    /**
     * Indicates the layout direction values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface LayoutDirection {
    }

    /**
     * Builder to build the viewport.
     */
    public static final class Builder2 {

        private final Rational mAspectRatio;
        /**
         * Default rotation is 1 unless setRotation is called.
         */
        private int mRotation = 1;

        /**
         * Creates {@link Builder2} with the given aspect ratio. The scale type argument is not used.
         *
         * @param aspectRatio The viewport aspect ratio of the {@link Builder2}.
         */
        public Builder2(@NonNull Rational aspectRatio, @ScaleType int scaleType) {
            // The scale type argument is dropped, which is why getScaleType always returns 0.
            mAspectRatio = aspectRatio;
        }

        /**
         * Sets the viewport rotation, default value is 1.
         */
        @NonNull
        public Builder2 setRotation(@RotationValue int rotation) {
            mRotation = rotation;
            return this;
        }

        /**
         * Builds an instance of {@link SKViewPort} with the given parameters.
         *
         * @throws NullPointerException if the aspect ratio is not set.
         */
        @NonNull
        public SKViewPort build() {
            Preconditions.checkNotNull(mAspectRatio, "The crop aspect ratio must be set.");
            // The layout direction is always 0 and the scale type is never stored.
            return new SKViewPort(mRotation, mAspectRatio, 0, 0);
        }
    }

    /**
     * Fields are set once in the constructor and never changed afterwards.
     */
    private int rotation;
    @NonNull
    private Rational aspectRatio;

    private int layoutDirection;

    // Constructed via builder.
    SKViewPort(int rotation, @NonNull Rational aspectRatio,
               @LayoutDirection int layoutDirection, @ScaleType int scaleType) {
        this.rotation = rotation;
        this.aspectRatio = aspectRatio;
        this.layoutDirection = layoutDirection;
    }

    /**
     * Returns the aspect ratio of the viewport.
     */
    @NonNull
    public Rational getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Gets the {@link ScaleType} of the viewport. The scale type is not stored, so this is always 0.
     */
    public @ScaleType
    int getScaleType() {
        return 0;
    }

    /**
     * Returns the layout direction of the viewport.
     */
    public int getLayoutDirection() {
        return layoutDirection;
    }

    /**
     * Returns the rotation of the viewport.
     */
    public int getRotation() {
        return rotation;
    }
}
