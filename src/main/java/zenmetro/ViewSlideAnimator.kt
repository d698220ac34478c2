/*
 * Fades an AI function view in or out while sliding a content view by its own height, reporting
 * each frame's visible height through a ViewCallback. Each animate call cancels any running
 * animation, builds a new 250 ms ValueAnimator and drives both views from its value in
 * onAnimationUpdate.
 */
package zenmetro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import app.view.ViewCallback
import com.alrivik.feature.searchpage.ai.view.BaseAiFuncView

class ViewSlideAnimator(private val aiFuncView: BaseAiFuncView, private val contentView: View) {


    private var contentHeight = 0

    var animator: ValueAnimator? = null


    fun animate(show: Boolean, callback: ViewCallback?, finishListener: Animator.AnimatorListener?) {
        // A hide starts from where an interrupted animation stood; a show always restarts at 0.
        val lastValue = animator?.let { it.animatedValue as Float } ?: 1f
        // Cancelling also fires the old end listener, which nulls animator; the new animator is
        // assigned after that, so it is not wiped.
        animator?.cancel()
        animator = if (show) {
            ValueAnimator.ofFloat(0f, 1f).apply {
                aiFuncView.alpha = 0f
            }
        } else {
            ValueAnimator.ofFloat(lastValue, 0f).apply {
                aiFuncView.alpha = lastValue
            }
        }
        contentHeight = contentView.measuredHeight
        // Until the first frame, the content sits fully offset by its measured height.
        contentView.translationY = contentHeight.toFloat()
        animator?.apply {
            addUpdateListener { animation -> onAnimationUpdate(this@ViewSlideAnimator, callback, show, animation) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    finishListener?.onAnimationEnd(animation)
                    animator = null
                }
            })
            interpolator = DecelerateInterpolator()
            duration = 250
            start()
        }
    }

    companion object {
        private fun onAnimationUpdate(viewSlider: ViewSlideAnimator, callback: ViewCallback?, show: Boolean, animation: ValueAnimator) {
            val factor = animation.animatedValue as Float
            viewSlider.aiFuncView.alpha = factor
            viewSlider.contentHeight = viewSlider.contentView.measuredHeight
            // The offset is height times (1 - factor): with height 400 and factor 0.25 it is 300,
            // and onSlide gets 100 visible pixels. Height is read again on every frame.
            val translationY = viewSlider.contentHeight.toFloat() - viewSlider.contentHeight.toFloat() * factor
            viewSlider.contentView.translationY = translationY
            callback?.onSlide(viewSlider.aiFuncView, show, (viewSlider.contentHeight.toFloat() - translationY).toInt(), factor)
        }
    }
}
