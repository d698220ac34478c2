/*
 * Collects views to fade in and out, plus extra animators, and runs them all at once in one
 * AnimatorSet with a shared duration and an accelerate-decelerate interpolator. play first sets
 * fade-in views to alpha 0 and visible and sets fade-out views to alpha 1, then animates alpha
 * between 0 and 1. A HideViewsAnimatorListener reads the fade-out list back through
 * getFadeOutViews and sets those views GONE when the set ends. The lists are only ever appended
 * to, so calling play again replays every view added so far.
 */
package com.alrivik.feature.mellazo2.widget.result

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * 淡出淡入动画构建器
 */
class FadeAnimationBuilder {
    private val fadeOutViews: MutableList<View> = ArrayList() // 淡出的View
    private val fadeInViews: MutableList<View> = ArrayList() // 浮现的View
    private val animators: MutableList<Animator> = ArrayList() // 其它添加的动画
    private val fadeInAnimators: MutableList<Animator> = ArrayList() // 添加的浮现动画
    private val fadeOutAnimators: MutableList<Animator> = ArrayList() // 添加的淡出动画
    /**
     * Default of 300 ms. It is applied to the whole set, which overrides each child animator's own
     * duration.
     */
    private var duration: Long = 300
    private var interpolator: TimeInterpolator = AccelerateDecelerateInterpolator()
    fun addAnimators(vararg animators: Animator): FadeAnimationBuilder {
        this.animators.addAll(animators)
        return this
    }

    /**
     * Null views are dropped here, so the lists only ever hold real views.
     */
    fun addFadeOutViews(vararg views: View?): FadeAnimationBuilder {
        for (view in views) {
            if (view != null) {
                fadeOutViews.add(view)
            }
        }
        return this
    }

    fun getFadeOutViews(): List<View> {
        return fadeOutViews
    }

    fun addFadeInViews(vararg views: View?): FadeAnimationBuilder {
        for (view in views) {
            if (view != null) {
                fadeInViews.add(view)
            }
        }
        return this
    }

    fun setDuration(duration: Long): FadeAnimationBuilder {
        this.duration = duration
        return this
    }

    fun play(): FadeAnimationBuilder {
        val animatorSet = AnimatorSet()
        val allAnimators = ArrayList<Animator>()
        // 处理添加的浮现动画
        val viewFadeInAnimators: MutableList<Animator> = ArrayList()
        for (view in fadeInViews.filterNotNull()) { // 过滤空
            // Alpha drops to 0 before the view becomes visible, so it does not flash at full
            // opacity.
            view.alpha = 0f
            view.visibility = View.VISIBLE
            // 添加UI浮现
            val animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
            viewFadeInAnimators.add(animator)
        }
        viewFadeInAnimators.addAll(fadeInAnimators)
        if (viewFadeInAnimators.isNotEmpty()) {
            allAnimators.addAll(viewFadeInAnimators)
        }

        // 处理视觉元素隐藏动画
        val viewFadeOutAnimators: MutableList<Animator> = ArrayList()
        for (view in fadeOutViews.filterNotNull()) { // 过滤空
            // Starting from 1 means a partly faded view snaps back to opaque before fading out.
            view.alpha = 1f
            // 添加UI消失
            val animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
            viewFadeOutAnimators.add(animator)
        }
        viewFadeOutAnimators.addAll(fadeOutAnimators)
        if (viewFadeOutAnimators.isNotEmpty()) {
            allAnimators.addAll(viewFadeOutAnimators)
        }

        // 处理其它添加的动画
        allAnimators.addAll(animators)

        if (allAnimators.isEmpty()) {
            for (view in fadeInViews.filterNotNull()) {
                view.alpha = 1f
                view.visibility = View.VISIBLE
            }
            for (view in fadeOutViews.filterNotNull()) {
                view.visibility = View.GONE
            }
        } else {
            // All animators start at the same moment. With the default 300 ms, one view fades out
            // while another fades in over the same 300 ms.
            animatorSet.playTogether(allAnimators)
            animatorSet.setDuration(duration)
            animatorSet.setInterpolator(interpolator)
            // Fade-out views are hidden only when the set ends. Animator.cancel also calls
            // onAnimationEnd, so a cancelled set still leaves them GONE.
            animatorSet.addListener(HideViewsAnimatorListener(this))
            for (view in fadeInViews.filterNotNull()) {
                view.visibility = View.VISIBLE
            }
            animatorSet.start()
        }
        return this
    }
}
