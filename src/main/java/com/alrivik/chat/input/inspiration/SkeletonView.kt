/*
 * Draws a rounded, translucent white placeholder that fills the view and pulses its alpha without
 * end. The pulse is started and stopped by attach, detach and visibility callbacks, so it runs
 * only while the view is attached and visible.
 */
package com.alrivik.chat.input.inspiration

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import imagetools.DimenUtil.INSTANCE as DimenUtil

class SkeletonView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attributeSet, defStyle) {

    private var context: Context
    private val paint: Paint
    private val bounds: RectF
    private val path: Path
    private var animator: ObjectAnimator
    private var cornerRadius = 0f

    init {
        this.context = context
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#1AFFFFFF")
        bounds = RectF()
        path = Path()
        // The default radius is 3, the same unit that setCorners takes.
        cornerRadius = DimenUtil.dpToPxInt(3f).toFloat()
        // Endless alpha pulse 1 -> 0.5 -> 1 while the placeholder is shown
        animator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0.5f, 1f)
        animator.setInterpolator(LinearInterpolator())
        animator.setDuration(1500)
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starting only when visible keeps a hidden placeholder idle, and the isRunning check
        // avoids restarting a pulse already under way.
        if (visibility == VISIBLE && !animator.isRunning) {
            animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling on detach stops the infinite animator from running for a view that is off
        // screen.
        if (animator.isRunning) {
            animator.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bounds are reset on every draw to 0, 0, width, height, so a resize is picked up
        // without extra bookkeeping.
        bounds[0f, 0f, width.toFloat()] = height.toFloat()
        path.reset()
        path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }

    /**
     * The visibility argument belongs to changedView, which may be this view or one of its
     * ancestors.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            if (!animator.isRunning) {
                animator.start()
            }
        } else {
            if (animator.isRunning) {
                animator.cancel()
            }
        }
    }

    fun setCorners(corners: Int) {
        cornerRadius = DimenUtil.dpToPxInt(corners.toFloat()).toFloat()
        // postInvalidate asks for a redraw with the new radius and may be called off the UI
        // thread.
        postInvalidate()
    }
}
