/*
 * Animator listener built with an OperationLayout that it does not keep; on animation end it runs
 * only the adapter's default.
 */
package com.veltatix.editor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LayoutAnimatorListener extends AnimatorListenerAdapter {

    LayoutAnimatorListener(OperationLayout layout) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }

}
