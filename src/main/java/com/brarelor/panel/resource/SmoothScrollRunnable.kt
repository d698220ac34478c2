/*
 * Always smooth-scrolls to a position with the panel's shared scroller, and the target must be set
 * before the scroll starts.
 */
package com.brarelor.panel.resource

import androidx.recyclerview.widget.LinearLayoutManager

class SmoothScrollRunnable(
    private val panel: OldResourcePanel,
    private val position: Int
) : Runnable {

    override fun run() {
        val layoutManager = panel.thirdLevelToolRV.layoutManager as LinearLayoutManager
        panel.smoothScroller.setTargetPosition(position)
        layoutManager.startSmoothScroll(panel.smoothScroller)
    }
}
