package com.alrivik.feature.study.main.certificate.crop;

/**
 * Presenter type given to the window: handles its bottom-panel actions and crop-box changes.
 */
public interface SelfieCropPresenter {

    /** Fits the crop to the detected selfie border (bottom panel "auto border"). */
    void autoDetectBorder();

    /** Crops to the whole image (bottom panel "all scope"). */
    void selectAllScope();

    /** Mirrors the selfie image. */
    void mirror();

    /** Applies the crop and leaves the window. */
    void confirm();

    /** The user moved or zoomed the crop box; rect is the new box in image fractions. */
    void onCropRectChanged(android.graphics.RectF rect);

    /** Leaves the window without applying the crop. */
    void close();
}
