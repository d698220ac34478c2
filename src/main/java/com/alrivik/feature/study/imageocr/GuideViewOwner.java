package com.alrivik.feature.study.imageocr;

/**
 * What GuideCompositionRunnable reaches the guide view through once its Lottie composition has
 * loaded.
 */
public final class GuideViewOwner {
    public final OCREditGuideView this$0;

    public GuideViewOwner(OCREditGuideView view) {
        this.this$0 = view;
    }
}
