package com.alrivik.feature.aichat.crop;

/**
 * Receives the result of the AI camera crop (CropState.event; AICameraCropViewModel calls it once the crop is done).
 */
public interface CropListener {
    void onCropResult(CropResult cropResult);
}
