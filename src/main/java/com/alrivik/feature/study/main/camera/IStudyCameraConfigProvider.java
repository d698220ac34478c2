/*
 * Supplies a preview rectangle as fractions of the view, plus a preview aspect. Three
 * implementations are given: two return a fresh full rectangle {0, 0, 1, 1} on each call. The
 * custom one returns a rectangle set from outside, or the full one if none is set. All three
 * report the 4:3 aspect.
 */
package com.alrivik.feature.study.main.camera;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public interface IStudyCameraConfigProvider {
    enum PreviewAspect {
        /**
         * Stored as width over height; for example, 16/9 ≈ 1.778 and 4/3 ≈ 1.333.
         */
        ASPECT_16_9(16f/9f),
        ASPECT_4_3(4f/3f);

        private final float mWidthHeightAspect;

        PreviewAspect(float wh) {
            mWidthHeightAspect = wh;
        }

        public float getWidthHeightAspect() {
            return mWidthHeightAspect;
        }
    }

    final class DefaultPreviewConfigProvider implements IStudyCameraConfigProvider {
        @Override
        @NotNull
        public float[] getPreviewRect() {
            // A new array on each call, so callers may change it without affecting later calls.
            return new float[]{0, 0, 1, 1};
        }

        @Override
        public PreviewAspect getPreviewAspect() {
            return PreviewAspect.ASPECT_4_3;
        }
    }

    final class FullFramePreviewConfigProvider implements IStudyCameraConfigProvider {
        @Override
        @NotNull
        public float[] getPreviewRect() {
            return new float[]{0, 0, 1, 1};
        }

        @Override
        public PreviewAspect getPreviewAspect() {
            return PreviewAspect.ASPECT_4_3;
        }
    }

    final class CustomPreviewConfigProvider implements IStudyCameraConfigProvider {

        private float[] previewRect;

        @Override
        @NotNull
        public float[] getPreviewRect() {
            float[] rect = previewRect;
            // The stored array itself is returned, not a copy, so changes made by the caller show
            // in later calls.
            if (rect != null) {
                return rect;
            }
            return new float[]{0, 0, 1, 1};
        }

        @Override
        public PreviewAspect getPreviewAspect() {
            return PreviewAspect.ASPECT_4_3;
        }

        public void setPreviewRect(float[] rect) {
            // Keeps the reference as given; passing null brings back the full-rectangle default.
            previewRect = rect;
        }
    }

    @NonNull
    float[] getPreviewRect();

    PreviewAspect getPreviewAspect();
}
