/*
 * On each animation frame, converts the animated float into a vertical translation of the scan
 * image inside the ScanView held by the given runnable, producing a top-to-bottom sweep.
 */
package com.alrivik.feature.study.edit;

import android.animation.ValueAnimator;

public final class ScanAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CyleRioWebLoadingView$ScanView$StartScanRunnable scanViewHolder;

    public ScanAnimatorUpdateListener(CyleRioWebLoadingView$ScanView$StartScanRunnable scanViewHolder2) {
        this.scanViewHolder = scanViewHolder2;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        CyleRioWebLoadingView$ScanView$StartScanRunnable scanViewHolder2 = this.scanViewHolder;
        // The animator must produce Float values. With a scan height of 40 and a measured height
        // of 200, a value of 0 gives -40, 0.5 gives 80 and 1 gives 200, truncated to int.
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        CyleRioWebLoadingView.ScanView scanView = scanViewHolder2.scanView;
        // Moves the scan image from just above the view down to its bottom edge
        int translation = (int) (-CyleRioWebLoadingView.ScanView.getScanHeight(scanView)
                + floatValue * (CyleRioWebLoadingView.ScanView.getScanHeight(scanView) + scanView.getMeasuredHeight()));
        CyleRioWebLoadingView.ScanView.getScanImage(scanView).setTranslationY(translation);
    }
}
