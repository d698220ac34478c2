package com.alrivik.feature.study.main.certificate.crop;

/**
 * The selfie crop window as its presenter drives it.
 */
public interface SelfieCropView {

    /** Shows the image with the crop box at normalizedRect (fractions of the image). */
    void showSelfieImage(String imagePath, float[] normalizedRect, boolean skipAnimation);

    void setMirror(boolean mirror);

    void setCropAllScope(boolean allScope);

    void setCropAutoBorder(boolean autoBorder);
}
