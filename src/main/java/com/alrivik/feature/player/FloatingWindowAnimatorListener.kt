/*
 * Runs an optional end action when a floating-window animation ends, posting it to the manager's
 * handler instead of calling it inline.
 */
package com.alrivik.feature.player

import android.animation.Animator

/**
 * 悬浮窗动画监听。
 */
class FloatingWindowAnimatorListener constructor(
    private val endAction: Runnable?,
    private val manager: VideoFloatingWindowManager
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}
    /**
     * Only the end callback does anything; start, cancel and repeat are empty.
     */
    override fun onAnimationEnd(animator: Animator) {
        if (endAction != null) {
            VideoFloatingWindowManager.getHandler(manager).post(endAction)
        }
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
