/*
 * Callback that receives a total image count and a showing flag.
 */
package com.alrivik.feature.study.edit.crop;

public interface CropStateListener {
    void onCropStateChanged(int totalImages, boolean showing);
}
