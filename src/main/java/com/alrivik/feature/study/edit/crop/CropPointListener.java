package com.alrivik.feature.study.edit.crop;

/**
 * Touch drag contract shared by crop corners and crop edges.
 */
public interface CropPointListener {
    void restore();

    void moveTo(float f, float f2);

    void onOutOfBounds();

    void startMove(float f, float f2);
}
