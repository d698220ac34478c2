/*
 * Hosts one pop view inside this FrameLayout, animates it in next to an anchor view and animates
 * it out again. setPopView or attach must run before show, which otherwise logs and returns.
 * setPopView adds the view and hides and removes any previous pop. show waits for the next
 * pre-draw pass so sizes are measured, places the pop by translation, then fades and scales it in.
 * hide, dismiss and, when the config allows, a touch outside the pop all run the reverse
 * animation, whose listener hides the view and runs the dismiss action; both paths share the shown
 * flag and the single animator.
 */
package com.alrivik.chat.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.anim.easing.EaseOutCubicInterpolator
import app.context2.Logger2
import app.popup.PopDismissAction
import app.popup.PopShowAction
import imagetools.DimenUtil.INSTANCE as DimenUtil

class PopLayer(context: Context) : FrameLayout(context), IPopLayer, PopController.PopControl {
    companion object { const val DEFAULT_FLAG = 0 }

    /**
     * The current pop, null until setPopView runs; the show and hide listeners read it to reset
     * the view.
     */
    @JvmField
    var popView: PopController? = null

    /**
     * True from show until hide; while false, touches outside the pop do not dismiss it.
     */
    private var shown = false

    /**
     * Holds the running show or hide animation; starting a new one cancels the old, which still
     * runs that listener's onEnd.
     */
    private var animator: ValueAnimator? = null

    /**
     * Reused on each touch down to hold the pop's bounds in this layer's coordinates.
     */
    private val touchBounds: Rect = Rect()

    override fun getView(): View {
        return this
    }

    override fun attach(popController: PopController) {
        setPopView(popController)
    }

    override fun dismiss(popController: PopController) {
        onPopViewDismissed(popController)
    }

    /**
     * A controller that is no longer the current pop is ignored, so a stale dismiss cannot hide a
     * newer pop.
     */
    override fun onPopViewDismissed(popController: PopController) {
        if (popController == popView) {
            hide()
        }
    }

    /**
     * Always returns the superclass result, so touches still reach the children; hiding on an
     * outside down is only a side effect.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        popView?.let {
            if (it.config.touchOutSideDismiss) {
                // 拦截 touch ，控制点击PopView外时自动取消该pop
                if (ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_POINTER_DOWN) {
                    // Before show, or after hide, a down does not check bounds.
                    if (!shown) {
                        return super.onInterceptTouchEvent(ev)
                    }
                    popView?.let { popViwe ->
                        popViwe.view.getLocationInWindow(viewLocation)
                        popView?.view?.getLocationInWindow(layerLocation)
                        getLocationInWindow(layerLocation)
                        // Subtracting the layer's window position puts the pop's bounds in the
                        // same frame as ev.x and ev.y, e.g. pop at window (100, 300) and layer at
                        // (0, 50) give a top-left of (100, 250).
                        layerLocation[0] = viewLocation[0] - layerLocation[0]
                        layerLocation[1] = viewLocation[1] - layerLocation[1]
                        touchBounds.set(
                            layerLocation[0], layerLocation[1],
                            layerLocation[0] + popViwe.view.measuredWidth,
                            layerLocation[1] + popViwe.view.measuredHeight
                        )
                        if (!touchBounds.contains(ev.x.toInt(), ev.y.toInt())) {
                            hide()
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Scratch arrays for window positions, reused across touch events to avoid allocating on each
     * one.
     */
    private val viewLocation = IntArray(2)
    private val layerLocation = IntArray(2)

    override fun setPopView(popController: PopController) {
        // Setting the same controller again is a no-op, so its view is neither re-added nor
        // hidden.
        if (popController === popView) {
            return
        }
        if (popView != null) {
            // 如果已经有一个pop了，先移掉上一个
            hide()
            removeView(popView!!.view)
        }
        popView = popController
        popController.setPopControl(this)
        // Uses the view's own layout params when it has them; otherwise it wraps content, because
        // show positions the pop by translation.
        val layoutParams = popController.view.layoutParams ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Any view not already a direct child is added, after being removed from another parent
        // ViewGroup if it has one.
        if (popController.view.parent != this) {
            (popController.view.parent as? ViewGroup)?.removeView(popController.view)
            addView(popController.view, layoutParams)
        }
    }

    override fun show(
        anchorView: View,
        above: Boolean,
        gravity: IPopLayer.PopGravity,
        margins: IntArray?
    ) {
        // Precondition: a pop must be set first, or nothing is shown.
        if (popView == null) {
            Logger2.e("config pop view first")
            return
        }
        shown = true
        popView?.view?.visibility = VISIBLE
        // Elevation is reapplied on each show as 4 dp converted to pixels.
        popView?.view?.elevation = DimenUtil.dpToPx(4F).toFloat()
        invalidate()
        // Runs once on the next pre-draw pass, when anchor and pop have been measured. It removes
        // itself and returns false to skip that frame, so the pop is not drawn at its old
        // position.
        val onPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val popUpView = popView!!
                val anchorViewLocation = IntArray(2)
                anchorView.getLocationInWindow(anchorViewLocation)
                val layerLocation = IntArray(2)
                getLocationInWindow(layerLocation)
                // The anchor's position is now relative to this layer, the frame used for
                // translation.
                anchorViewLocation[0] -= layerLocation[0]
                anchorViewLocation[1] -= layerLocation[1]
                val bubbleWidth = popUpView.view.measuredWidth
                val bubbleHeight = popUpView.view.measuredHeight
                var x: Int = anchorViewLocation[0]
                val width: Int = measuredWidth
                when (gravity) {
                    IPopLayer.PopGravity.LEFT -> x = anchorViewLocation[0]
                    // CENTER example: anchor at x 100 and 80 wide with a bubble 120 wide gives x =
                    // 100 + (80 - 120) / 2 = 80.
                    IPopLayer.PopGravity.CENTER -> x = anchorViewLocation[0] + (anchorView.measuredWidth - bubbleWidth) / 2
                }
                // Margins are read as left, top, right, bottom; null means all zero, and a
                // non-null array needs at least four entries.
                val marginLeft: Int = if (margins != null) margins[0] else 0
                val marginTop: Int = if (margins != null) margins[1] else 0
                val marginRight: Int = if (margins != null) margins[2] else 0
                val marginBottom: Int = if (margins != null) margins[3] else 0
                // Clamps to the right edge first, then the left, so the left margin wins when the
                // bubble is wider than the space. E.g. width 1080, marginRight 16, bubble 200 and
                // x 950 give x = 864.
                if (x + bubbleWidth >= width - marginRight) {
                    x = width - marginRight - bubbleWidth
                }
                if (x < marginLeft) {
                    x = marginLeft
                }
                // Above, marginBottom is the gap over the anchor; below, marginTop is the gap
                // under it. y is not clamped to the layer.
                val y: Int = if (above) {
                    anchorViewLocation[1] - bubbleHeight - marginBottom
                } else {
                    anchorViewLocation[1] + anchorView.measuredHeight + marginTop
                }
                popView?.view?.translationX = x.toFloat()
                popView?.view?.translationY = y.toFloat()
                // run show ani
                animator?.cancel()
                // Fades from 0 to 1 and scales from 0.6 to 1 over 200 ms, e.g. value 0.5 gives
                // scale 0.8.
                animator = ValueAnimator.ofFloat(0F, 1F).apply {
                    duration = 200
                    interpolator = EaseOutCubicInterpolator()
                    addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val value = animation.animatedValue as Float
                            popView?.view?.alpha = value
                            popView?.view?.scaleX = 0.6F + value * 0.4F
                            popView?.view?.scaleY = 0.6F + value * 0.4F
                        }
                    })
                    // The PopShowAction runs when this animation ends or is cancelled.
                    addListener(ShowAnimatorListener(this@PopLayer, PopShowAction(this@PopLayer, anchorView, above)))
                    start()
                }
                viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        }
        viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
    }

    /**
     * With no pop set, hide only clears shown. Otherwise it runs the show animation in reverse,
     * and the dismiss action is bound to the controller that is current when hide starts.
     */
    fun hide() {
        if (popView != null) {
            val popDismissAction = PopDismissAction(popView!!)
            animator?.cancel()
            animator = ValueAnimator.ofFloat(1F, 0F).apply {
                duration = 200
                interpolator = EaseOutCubicInterpolator()
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        val value = animation.animatedValue as Float
                        popView?.view?.alpha = value
                        popView?.view?.scaleX = 0.6F + 0.4F * value
                        popView?.view?.scaleY = 0.6F + 0.4F * value
                    }
                })
                addListener(HideAnimatorListener(this@PopLayer, popDismissAction))
                start()
            }
        }
        // shown drops at once, before the fade ends, so touches during the fade no longer trigger
        // another hide.
        shown = false
    }
}
