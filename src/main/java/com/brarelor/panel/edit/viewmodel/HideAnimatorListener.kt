/*
 * Handles the loading view's hide animation. Whether the animation ends or is cancelled, it clears
 * the manager's showing flag, detaches the view and lets the manager show the next queued message.
 */
package com.brarelor.panel.edit.viewmodel

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.view.ViewGroup

class HideAnimatorListener(private val manager: LoadingToastManager) : AnimatorListener {

    // Detaches the hidden loading view and shows the next queued toast, if any.
    fun removeAndCleanup() {
        // showing is cleared first, because the posted displayToast only builds a new view while
        // showing is false.
        LoadingToastManager.setShowing(manager, false)
        (LoadingToastManager.getLoadingView(manager)?.parent as? ViewGroup)?.removeView(LoadingToastManager.getLoadingView(manager))
        LoadingToastManager.showNextToast(manager)
    }

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        removeAndCleanup()
    }

    override fun onAnimationCancel(animation: Animator) {
        removeAndCleanup()
    }

    override fun onAnimationRepeat(animation: Animator) {}
}
