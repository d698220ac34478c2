/*
 * Scrolls the tool list so the given index sits at the very start, and skips any index past the
 * end of the view model's node list.
 */
package com.brarelor.panel.template

import androidx.recyclerview.widget.LinearLayoutManager

class ScrollToTabRunnable(val tabIndex: Int, private val panel: AbsFlatTemplatePanel) :
    Runnable {
    override fun run() {
        if (tabIndex < panel.viewModel.nodeUiWrappers.size) {
            (panel.itemLevelToolRV.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                tabIndex,
                0
            )
        }
    }
}
