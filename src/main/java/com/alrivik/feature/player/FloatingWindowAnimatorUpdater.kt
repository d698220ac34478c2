/*
 * Moves the floating window along one axis on each animation frame, while the other coordinate
 * stays at its fixed value.
 */
package com.alrivik.feature.player

import android.animation.ValueAnimator

/**
 * 悬浮窗动画数值更新逻辑。
 */
class FloatingWindowAnimatorUpdater constructor(
    val propertyName : String,
    val isAnimatingX: Boolean,
    val fixedX: Int,
    val fixedY: Int,
    val floatingWindowManager: VideoFloatingWindowManager
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The animator must hold Int values under propertyName; for example, with isAnimatingX, a
        // value of 40 and fixedY of 100, the window moves to (40, 100).
        val animatedValue = animator.getAnimatedValue(propertyName) as Int
        // 移动悬浮窗
        VideoFloatingWindowManager.moveFloatingWindow(floatingWindowManager,
            if (isAnimatingX) animatedValue else fixedX,
            if (isAnimatingX) fixedY else animatedValue
        )
    }
}
