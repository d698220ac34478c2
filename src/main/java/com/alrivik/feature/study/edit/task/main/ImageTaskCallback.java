/*
 * Extends the viewer helper contract with a single onReady notification.
 */
package com.alrivik.feature.study.edit.task.main;

import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

public interface ImageTaskCallback<T extends BaseImageInfo> extends MellaZoPhotoViewerHelper<T> {

    void onReady();
}
