/*
 * Drives the QR code toast's show animation. When the animation starts, it makes the toast view
 * and every non-null mask view visible. On end or cancel it detaches itself from the toast's
 * AnimatorSet, so it acts for one run only.
 */
package com.alrivik.feature.study.home.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.ArrayList;

class QRCodeToastListener extends AnimatorListenerAdapter {

    final QRCodeToast toast;

    QRCodeToastListener(QRCodeToast toast) {
        this.toast = toast;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        // Android also calls onAnimationEnd after a cancel, so removal runs twice. The second call
        // does nothing because the listener is already gone.
        QRCodeToast.getAnimatorSet(this.toast).removeListener(this);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        QRCodeToast.getAnimatorSet(this.toast).removeListener(this);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        View toastView = QRCodeToast.getToastView(this.toast);
        toastView.setVisibility(View.VISIBLE);

        for (int i = 0; i < ((ArrayList) QRCodeToast.getMaskViews(this.toast)).size(); ++i)
        {
            QRCodeMaskView maskView = (QRCodeMaskView) ((ArrayList) QRCodeToast.getMaskViews(this.toast)).get(i);
            // Null entries in the mask list are skipped, not shown.
            if (maskView != null)
            {
                maskView.setVisibility(View.VISIBLE);
            }
        }

    }
}
