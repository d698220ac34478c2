/*
 * Delivers a crop's success flag, quad, rotation, crop values and request.
 */
package com.alrivik.feature.study.edit.crop;

public interface CropResultCallback {
    void onCropResult(boolean success, float[] quad, int rotateValue, float[] crop, CropRequest cropParam);
}
