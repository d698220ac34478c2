/*
 * Hides a VelteFenLoadingView and then reports onDismiss to its listener when the animation it
 * listens to ends; its start, cancel and repeat callbacks do nothing.
 */
package app.gardadex

import android.animation.Animator
import com.alrivik.feature.video.player.view.gardadex.VelteFenLoadingView

internal class DismissAnimatorListener(
    private val view: VelteFenLoadingView,
    private val listener: VelteFenLoadingView.Listener
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        view.hide()
        listener.onDismiss()
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

}
