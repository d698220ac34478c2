/*
 * Passes each integer frame value of the forward animation to its BounceAnimator's dispatchValue;
 * animated values that are not Integer are skipped.
 */
package app.animation;

import android.animation.ValueAnimator;

class ForwardUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BounceAnimator owner;

    ForwardUpdateListener(BounceAnimator bounceAnimator) {
        owner = bounceAnimator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        Object raw = animator.getAnimatedValue();
        if (raw instanceof Integer) {
            int value = (Integer) raw;
            owner.dispatchValue(value);
        }
    }
}
