/*
 * Starts the toast's mask animation only once the toast has a size, because the animation maps
 * code bounds through measured sizes. If the toast is still unmeasured, it waits for one layout
 * pass and then runs once.
 */
package com.alrivik.feature.study.home.toast;

import android.view.View;

class DetectAnimationTask implements Runnable {

    final QRCodeToast toast;

    DetectAnimationTask(QRCodeToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        final QRCodeToast toast = this.toast;
        if (toast.getMeasuredWidth() > 0 && toast.getMeasuredHeight() > 0) {
            QRCodeToast.doAnimationInner(toast);
        } else {
            toast.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    QRCodeToast.doAnimationInner(toast);
                    // Removing the listener right after the first callback keeps later layout
                    // changes from starting the animation again.
                    toast.removeOnLayoutChangeListener(this);
                }
            });
            toast.requestLayout();
        }
    }
}
