/*
 * Restarts the looping scan-line animation of a ScanView; onShow posts it to that view. Any
 * running animator stored on the view is cancelled, and a fresh 0-to-1 animator that repeats every
 * 1500 ms replaces it. When that animator starts, the scan image is shown one scan height above
 * the view's top. Per-frame movement is left to ScanAnimatorUpdateListener, which receives this
 * runnable.
 */
package com.alrivik.feature.study.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

class CyleRioWebLoadingView$ScanView$StartScanRunnable implements Runnable {

    final CyleRioWebLoadingView.ScanView scanView;

    CyleRioWebLoadingView$ScanView$StartScanRunnable(CyleRioWebLoadingView.ScanView scanView) {
        this.scanView = scanView;
    }

    @Override
    public void run() {
        // Cancelling first stops an earlier animator from still driving the same image when this
        // runs again.
        if (CyleRioWebLoadingView.ScanView.getAnimator(scanView) != null && CyleRioWebLoadingView.ScanView.getAnimator(scanView).isRunning()) {
            CyleRioWebLoadingView.ScanView.getAnimator(scanView).cancel();
        }
        // The animator is kept on the view so that cancelAnimator can stop it later.
        CyleRioWebLoadingView.ScanView.setAnimator(scanView, ValueAnimator.ofFloat(0,1));
        CyleRioWebLoadingView.ScanView.getAnimator(scanView).setRepeatCount(ValueAnimator.INFINITE);
        CyleRioWebLoadingView.ScanView.getAnimator(scanView).setRepeatMode(ValueAnimator.RESTART);
        CyleRioWebLoadingView.ScanView.getAnimator(scanView).setDuration(1500);
        CyleRioWebLoadingView.ScanView.getAnimator(scanView).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                CyleRioWebLoadingView.ScanView.getScanImage(scanView).setVisibility(View.VISIBLE);
                CyleRioWebLoadingView.ScanView.getScanImage(scanView).setTranslationY(-CyleRioWebLoadingView.ScanView.getScanHeight(scanView));
            }
        });
        CyleRioWebLoadingView.ScanView.getAnimator(scanView).addUpdateListener(new ScanAnimatorUpdateListener(this));
        CyleRioWebLoadingView.ScanView.getAnimator(scanView).start();
    }
}
