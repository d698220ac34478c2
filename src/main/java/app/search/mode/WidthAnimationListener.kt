/*
 * Sets each animated Int as the item view's width and reassigns its layout params so that the new
 * width takes effect.
 */
package app.search.mode

import android.animation.ValueAnimator
import com.alrivik.feature.homepage.aimultimode.AiMultiModeItemView

class WidthAnimationListener(val view: AiMultiModeItemView) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        view.layoutParams = view.layoutParams.apply {
            width = value
        }
    }

}
