/*
 * Hides the float banner after its hide animation: when the set ends, the listener removes itself
 * from the set and only then sets the bar's float banner gone.
 */
package com.alrivik.feature.study.result.study.correct.homework.bottombar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet

import viewutil.ViewUtils

class HideBannerAnimatorListener(
    private val set: AnimatorSet,
    private val bottomBar: HomeworkCorrectBottomBar
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        set.removeListener(this)
        bottomBar.floatBanner?.let { ViewUtils.setGone(it) }
    }
}
