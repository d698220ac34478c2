/*
 * Applies a loaded Lottie composition to the guide view's animation view and starts playback,
 * packaged as a Runnable so the update can be posted and run later.
 */
package com.alrivik.feature.study.imageocr;

import com.airbnb.lottie.LottieComposition;

public final class GuideCompositionRunnable implements Runnable {
    public final LottieComposition composition;
    public final GuideViewOwner owner;

    public GuideCompositionRunnable(GuideViewOwner guideViewOwner, LottieComposition composition) {
        this.owner = guideViewOwner;
        this.composition = composition;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OCREditGuideView view = owner.this$0;
        // The composition is set first so playAnimation has something to play.
        OCREditGuideView.getLottieView(view).setComposition(composition);
        OCREditGuideView.getLottieView(view).playAnimation();
    }
}
