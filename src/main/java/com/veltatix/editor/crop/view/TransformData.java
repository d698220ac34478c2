/*
 * Plain value holder for one crop setup: a normalized crop rect, scale, anchor and translation as
 * fractions of the frame, rotations, reverse scale and crop ratio. CropHelper builds it from
 * effects and writes it back to them.
 */
package com.veltatix.editor.crop.view;

import android.graphics.RectF;

public class TransformData {
    /**
     * Crop bounds normalized to half the frame with top above bottom; applyCrop multiplies them by
     * half the width and height.
     */
    public RectF rect;

    public float scale;
    public float anchorX;
    public float anchorY;
    public float transX;
    public float transY;
    public float rotation;
    public float previewRotation;
    /**
     * X scale of the reverse effect, restored by resetCrop.
     */
    public float reverseScale;

    /**
     * Post and fore rotations in degrees as read by buildTransformData; applyCrop writes
     * previewRotation, not these, to the fore effect.
     */
    public float postRotation;
    public float foreRotation;

    /**
     * Ratio that applyCrop stores on the crop effect as an attachment.
     */
    public float ratio;

    public TransformData() {
        rect = new RectF();
        scale = 1f;
        // Defaults are scale 1, anchors -1, no translation or rotation, free ratio -1 and reverse
        // scale 1, with an empty rect.
        anchorX = -1.0f;
        anchorY = -1.0f;
        transX = 0f;
        transY = 0f;
        rotation = 0f;
        ratio = -1.0f;
        reverseScale = 1f;
    }

    /**
     * Absolute tolerance of 1e-6, so 0.9999999 counts as equal to 1.
     */
    private boolean nearlyEqual(float v1, float v2) {
        float diff = v1 - v2;
        double epsilon = 0.000001;
        return Math.abs(diff) < epsilon;
    }

    /**
     * Identity means scale 1, anchor and translation at 0, no rotation, and the full rect left -1,
     * top +1, right +1, bottom -1. A default instance, with anchors at -1 and an empty rect, does
     * not pass.
     */
    public boolean isIdentity() {
        boolean noTransform = nearlyEqual(scale, 1)
                && nearlyEqual(anchorX, 0)
                && nearlyEqual(anchorY, 0)
                && nearlyEqual(transX, 0)
                && nearlyEqual(transY, 0);
        boolean noRotation = nearlyEqual(rotation, 0);
        boolean fullRect = nearlyEqual(rect.left, -1)
                && nearlyEqual(rect.top, +1)
                && nearlyEqual(rect.right, +1)
                && nearlyEqual(rect.bottom, -1);
        return noTransform && noRotation && fullRect;
    }

    @Override
    public String toString() {
        return "TransformData{"
                + "mRect=" + rect
                + ", mScale=" + scale
                + ", mTransX=" + transX
                + ", mTransY=" + transY
                + ", mRotation=" + rotation
                + ", mRotationX=" + 0.0
                + ", mRotationY=" + 0.0
                + ", mAnchorX=" + anchorX
                + ", mAnchorY=" + anchorY
                + "}";
    }
}
