/*
 * Smooth-scrolls the third-level list to a position only when the position is not fully visible,
 * reusing the panel's shared smooth scroller.
 */
package com.brarelor.panel.resource

import androidx.recyclerview.widget.LinearLayoutManager

class SmoothScrollIfHiddenRunnable(
    private val panel: OldResourcePanel,
    private val position: Int
) : Runnable {

    override fun run() {
        val layoutManager = panel.thirdLevelToolRV.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        // Using >= counts the last visible position as hidden too, since that item may be only
        // partly on screen.
        val isTargetHidden = position < firstVisible || position >= lastVisible
        if (isTargetHidden) {
            panel.smoothScroller.setTargetPosition(position)
            layoutManager.startSmoothScroll(panel.smoothScroller)
        }
    }
}
