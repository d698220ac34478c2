/*
 * Animator listener that the third-category dialog attaches to its fade-in animation; its start
 * and end callbacks take no action.
 */
package com.alrivik.feature.searchpage.obvoro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DialogAnimatorListener extends AnimatorListenerAdapter {
    DialogAnimatorListener(ObvoRoThirdCategoryDialog dialog) {
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }
}
