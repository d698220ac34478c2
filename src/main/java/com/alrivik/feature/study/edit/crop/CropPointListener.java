/*
 * Callbacks a crop handle gets during a drag: start, move, out-of-bounds and restore.
 */
package com.alrivik.feature.study.edit.crop;

public interface CropPointListener {
    void restore();

    void moveTo(float targetX, float targetY);

    void onOutOfBounds();

    void startMove(float focusX, float focusY);
}
