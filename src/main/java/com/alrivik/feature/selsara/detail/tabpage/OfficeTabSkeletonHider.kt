/*
 * Animator listener that hides the page's skeleton placeholder by setting it to GONE once the
 * animation ends.
 */
package com.alrivik.feature.selsara.detail.tabpage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class OfficeTabSkeletonHider(private val page: OfficeTabPage) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        page.officeTabSkeletonPage.visibility = View.GONE
    }
}
