/*
 * Lottie result listener that hands the loaded composition to the wrapped view and starts playback
 * only when that view is currently visible.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

class LottieCompositionListener(
    val animationView: LottieAnimationViewEx
) : LottieListener<LottieComposition?> {
    override fun onResult(comp: LottieComposition?) {
        // A null result throws at this line.
        val composition = comp!!
        animationView.setComposition(composition)
        // 0 is View.VISIBLE, so a hidden or gone view gets the composition but does not start
        // playing.
        if (animationView.getVisibility() == 0) {
            animationView.playAnimation()
        }
    }
}
