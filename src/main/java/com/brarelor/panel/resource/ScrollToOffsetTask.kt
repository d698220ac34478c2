package com.brarelor.panel.resource

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Performs actual scrolling to a specific offset in the RecyclerView.
 */
class ScrollToOffsetTask(
    private val position: Int,
    private val panel: FlatResourcePanel,
) : Runnable {

    override fun run() {
        val curListSize = panel.viewModel.getCurrentNodes().size
        // The list may shrink before this posted task runs, so a stale position is skipped.
        if (position < curListSize) {
            (panel.itemLevelToolRV.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        }
    }
}
