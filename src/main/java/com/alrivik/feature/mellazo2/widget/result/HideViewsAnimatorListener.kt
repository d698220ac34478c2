/*
 * Animator listener that sets every view in the owning builder's fade-out list to GONE when the
 * animation ends, so faded views stop taking layout space.
 */
package com.alrivik.feature.mellazo2.widget.result

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import kotlin.collections.filterNotNull

class HideViewsAnimatorListener(private val owner: FadeAnimationBuilder) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        owner.getFadeOutViews().filterNotNull().forEach {
            it.visibility = View.GONE
        }
    }
}
