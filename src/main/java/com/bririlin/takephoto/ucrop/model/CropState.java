/*
 * Snapshot of a crop: the crop frame rectangle, the image's current rectangle, and the allowed
 * minimum and maximum scale, set once in the constructor. The rectangles are stored by reference,
 * so later changes to the passed RectF objects show through the getters.
 */
package com.bririlin.takephoto.ucrop.model;

import android.graphics.RectF;

public class CropState {
    private RectF cropRect;
    private RectF currentRect;
    private float minScale;
    private float maxScale;

    public CropState(RectF cropRect, RectF currentRect, float minScale, float maxScale) {
        this.cropRect = cropRect;
        this.currentRect = currentRect;
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public RectF getCurrentRect() {
        return currentRect;
    }

    public float getMinScale() {
        return minScale;
    }
}
