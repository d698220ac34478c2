package com.alrivik.feature.study.edit.crop;

import android.graphics.RectF;

/**
 * Marker type for the object that supplies snap lines to a crop edge.
 */
public interface SnapSource {

    /** The crop area the snap lines lie in. */
    RectF getBoundsRect();

    /** The detected lines an edge may snap to; null when none were detected. */
    CropPointPairs getLines();
}
