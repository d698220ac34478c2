/*
 * Wraps a LongImagePreviewPresenter as a CropSource, adding no behaviour of its own.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import crop.CropSource;

public final class PresenterHolder implements CropSource {

    public final LongImagePreviewPresenter presenter;

    public PresenterHolder(LongImagePreviewPresenter presenter) {
        this.presenter = presenter;
    }

}
