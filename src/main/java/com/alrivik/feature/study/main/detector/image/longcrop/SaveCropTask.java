/*
 * Finishes a saved crop. It gives the saved file path and crop offsets to the preview presenter
 * held in the request's crop source, then clears the loading flag and fires the close event. The
 * window posts this task through ThreadManager.post after saving the bitmap on a worker, because
 * run uses setValue rather than postValue.
 */
package com.alrivik.feature.study.main.detector.image.longcrop;

import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewPresenter;
import com.alrivik.feature.study.main.detector.image.preview.PresenterHolder;

public final class SaveCropTask implements Runnable {

    public final String filePath;

    public final float topOffset;

    public final float bottomOffset;

    public final LongImageCropWindow host;

    public SaveCropTask(LongImageCropWindow host, String filePath, float topOffset, float bottomOffset) {
        this.host = host;
        this.filePath = filePath;
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
    }

    @Override
    public final void run() {
        LongImagePreviewPresenter.updateImageUrl(((PresenterHolder) LongImageCropWindow.getRequest(host).getCropSource()).presenter, filePath, topOffset, bottomOffset);
        LongImageCropWindow.getViewModel(host).getLoading().setValue(false);
        LongImageCropWindow.getViewModel(host).getCloseEvent().setEvent(null);
    }
}
