/*
 * Scrolls the third-level list so a position lands near its middle, but only when that position
 * lies outside the visible range.
 */
package com.brarelor.panel.resource

import androidx.recyclerview.widget.LinearLayoutManager
import app.dimen2.PxConverter

class ScrollIntoViewRunnable(
    private val panel: ResourcePanel<*>,
    private val position: Int
) : Runnable {

    override fun run() {
        val lm = panel.thirdLevelToolRV.layoutManager as LinearLayoutManager
        val firstVisible = lm.findFirstVisibleItemPosition()
        val lastVisible = lm.findLastVisibleItemPosition()

        if (position < firstVisible || position > lastVisible) {
            // With a 1080 px wide list and fromDp(32) returning 96, the item starts 444 px from
            // the start edge.
            val offset = (panel.thirdLevelToolRV.width / 2) - PxConverter.fromDp(32)
            lm.scrollToPositionWithOffset(position, offset)
        }
    }
}
