/*
 * Scrolls the panel's item list to the first selected node and syncs the tab strip. With no items
 * it scrolls to the top. The node is looked up in the view model's current nodes by tabId and key,
 * and nothing happens if it is absent. Otherwise manualSelected is cleared, the scroll is posted,
 * and the tab titled with the node's tabId is selected.
 */
package com.brarelor.panel.resource

import node.NodeUIWrapper as NodeUiWrapper

/**
 * Scrolls to the currently checked item.
 */
class ScrollToCheckedTask(private val items: List<NodeUiWrapper>?, private val panel: FlatResourcePanel) : Runnable {

    override fun run() {
        if (items.isNullOrEmpty()) {
            panel.itemLevelToolRV.scrollToPosition(0)
            return
        }

        // With no selected item this gives -1, which falls back to index 0.
        var checkedIndex = items.indexOfFirst { uiTab ->
            val isChecked = uiTab.isSelected
            isChecked
        }
        if (checkedIndex < 0 || checkedIndex > items.size) {
            checkedIndex = 0
        }
        val target = items.getOrNull(checkedIndex) ?: return

        // Find position of target in the view model's current nodes
        val targetPosition = panel.viewModel.getCurrentNodes().indexOfFirst {
            target.nodeWrapper?.tabId == it.nodeWrapper?.tabId && target.nodeWrapper?.key == it.nodeWrapper?.key
        }
        if (targetPosition < 0) return
        target.manualSelected = false

        panel.itemLevelToolRV.post(ScrollToOffsetTask(targetPosition, panel))
        
        val secondLevelItems = panel.tabLevelAdapter.currentList
        if (secondLevelItems.isEmpty()) return
        
        val parentUiTab = secondLevelItems.firstOrNull { uiTab ->
            uiTab.uiTab.title == target.tabId
        }
        if (parentUiTab != null) {
            panel.selectFirstLevelUiTab(parentUiTab, false)
        }
    }
}
