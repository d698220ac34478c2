package com.alrivik.feature.bradavan.anim

import android.animation.ValueAnimator

/**
 * applies the animated value to the layers' alpha and the anim progress
 */
class AnimAlphaUpdateListener(val owner: PicZoomAnim) : ValueAnimator.AnimatorUpdateListener {
    /**
     * The animated value must be a Float, so the animator has to be built with ofFloat; it sets
     * both layer alphas and the image's progress.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        owner.layerContainer.bgLayer.setAlpha(alpha)
        owner.layerContainer.functionLayer.setAlpha(alpha)
        owner.layerContainer.animLayer.imageView.setAnimProgress(alpha)
    }

}
