/*
 * Animates a scan line sliding down and back up over a target height. A 0-to-1 animator reverses
 * endlessly, with each pass lasting 1500 ms. Every update moves the line by fraction times
 * targetHeight. The line's RotateDrawable level is 0 (0 degrees) on the first pass and 5000 (180
 * degrees) on the next, so the line flips with each change of direction. setTargetHeight must set
 * a nonzero value before anything moves. startScan attaches the line and starts the animator,
 * stopScan detaches and cancels it, and detaching from the window drops both listeners.
 */
package com.alrivik.feature.study.result.study.correct.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.RotateDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import viewutil.ViewUtils

class CorrectScanEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ValueAnimator.AnimatorUpdateListener {

    private val scanImage: ImageView = ImageView(context)
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
    /**
     * The slide distance in pixels; 0 makes every update return early.
     */
    private var targetHeight = 0
    private val animatorListener = object : AnimatorListenerAdapter() {
        // When the animator ends, for example on cancel, the angle is reset: 180 degrees if it ran
        // reversed, otherwise 0.
        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
            super.onAnimationEnd(animation, isReverse)
            (scanImage.drawable as RotateDrawable).apply {
                if (isReverse) {
                    level = 10000 / 2
                } else {
                    level = 0
                }
            }
        }
    }

    init {
        val scanLineRawDrawable = context.resources.getDrawable(R.drawable.correct_scanning_line)
        val scanRotateDrawable = RotateDrawable()
        // Bounds are set to the intrinsic size before the line is wrapped in the rotation.
        scanLineRawDrawable.setBounds(0, 0, scanLineRawDrawable.intrinsicWidth, scanLineRawDrawable.intrinsicHeight)
        scanRotateDrawable.drawable = scanLineRawDrawable
        scanRotateDrawable.fromDegrees = 0f
        scanRotateDrawable.toDegrees = 360f
        // Rotation happens about the drawable's center, and level 10000 maps to 360 degrees.
        scanRotateDrawable.pivotX = 0.5f
        scanRotateDrawable.pivotY = 0.5f
        scanImage.setImageDrawable(scanRotateDrawable)
        animator.apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            // 时长 1500 ms
            duration = 750 * 2
            addListener(animatorListener)
            addUpdateListener(this@CorrectScanEffectView)
        }
    }

    fun startScan() {
        // The line is removed first, because adding a view that already has a parent throws.
        ViewUtils.removeFromParent(scanImage)
        // The height is screen width times 255/987; for example, 1080 px gives 279 px.
        addView(scanImage, LayoutParams(LayoutParams.MATCH_PARENT, (context.resources.displayMetrics.widthPixels.toFloat() * 255 / 987).toInt()))
        animator.start()
    }

    fun stopScan() {
        ViewUtils.removeFromParent(scanImage)
        animator.cancel()
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (targetHeight == 0) return
        val playTime = animation.currentPlayTime
        //(当前播放时长/一个Flap的周期时长)%2 为稍后的上下滑动做处理
        val part = playTime / (750 * 2) % 2
        //动画做完一轮后做一次处理
        if (part == 0L) {
            (scanImage.drawable as RotateDrawable).setLevel(0)
        } else {
            (scanImage.drawable as RotateDrawable).setLevel(10000 / 2)
        }
        //当前动画的值
        val animatedFraction = animation.animatedValue as Float
        // The fraction runs 0 to 1 and back, so the line travels between 0 and targetHeight.
        scanImage.translationY = animatedFraction * targetHeight
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detachment, the animator no longer moves or resets the line.
        animator.removeListener(animatorListener)
        animator.removeAllUpdateListeners()
        animator.cancel()
    }

    fun setTargetHeight(height: Int) {
        targetHeight = height
    }

}
