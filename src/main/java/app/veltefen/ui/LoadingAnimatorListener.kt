/*
 * Animator listener that, when the animation ends, first hides the given loading view and then
 * calls onDismiss on its LoadingListener. Start, cancel and repeat are ignored.
 */
package app.veltefen.ui

import android.animation.Animator
import com.alrivik.feature.player.gardadex.VelteFenLoadingView

class LoadingAnimatorListener(
    private val view: VelteFenLoadingView,
    private val callback: VelteFenLoadingView.LoadingListener
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        view.hide()
        callback.onDismiss()
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

}
