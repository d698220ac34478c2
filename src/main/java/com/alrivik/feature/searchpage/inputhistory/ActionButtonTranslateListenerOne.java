/*
 * Moves the back view of an ExpandableActionButton sideways as an animation runs, using each
 * animated value as its translationX and invalidating the button so it redraws.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.animation.ValueAnimator;

class ActionButtonTranslateListenerOne implements ValueAnimator.AnimatorUpdateListener {
    final ExpandableActionButton button;

    ActionButtonTranslateListenerOne(ExpandableActionButton expandableActionButton) {
        this.button = expandableActionButton;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values, as one built with ofFloat does, or this cast
        // fails.
        float translationX = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        ExpandableActionButton expandableActionButton = this.button;
        ExpandableActionButton.getBackView(expandableActionButton).setTranslationX(translationX);
        expandableActionButton.invalidate();
    }
}
