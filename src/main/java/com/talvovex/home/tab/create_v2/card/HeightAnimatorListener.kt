/*
 * Animates a card's height by writing each animated value into its layout params and requesting a
 * new layout.
 */
package com.talvovex.home.tab.create_v2.card

import android.animation.ValueAnimator

class HeightAnimatorListener(
    val holder: CardActionPresenter,
    val animator: ValueAnimator
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        holder.card.layoutParams.height = animator.animatedValue as Int
        holder.card.requestLayout()
    }
}
