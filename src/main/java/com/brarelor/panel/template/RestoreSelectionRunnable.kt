/*
 * Restores the visible selection after a tab switch. It takes the selected entry of the new list,
 * or the first entry, and finds the node with the same tab id and key in the view model. For
 * filter or quick-export entries it then clears the manual flag, scrolls the tool list to that
 * node and reselects its first-level tab. An empty list only scrolls the tool list back to the
 * top.
 */
package com.brarelor.panel.template

class RestoreSelectionRunnable(
    private val tabs: TemplateUiState.SwitchTabNodeUiWrappers,
    private val panel: AbsFlatTemplatePanel,
) : Runnable {
    override fun run() {
        if (tabs.nodeUIWrappers.isNotEmpty()) {
            val index = tabs.nodeUIWrappers.indexOfFirst {
                it.isSelected
            }
            // indexOfFirst yields -1 when no entry is selected, so the first entry is used
            // instead.
            val loc = if ((index < 0) || index > tabs.nodeUIWrappers.size) {
                0
            } else {
                index
            }
            val selectedNodeWrapper = tabs.nodeUIWrappers.getOrNull(loc)
            val tabId = selectedNodeWrapper?.nodeWrapper?.tabId
            val firstIndex = panel.viewModel.nodeUiWrappers.indexOfFirst {
                tabId == it.nodeWrapper.tabId && (selectedNodeWrapper!!.nodeWrapper.key == it.nodeWrapper.key)
            }
            if (firstIndex >= 0) {
                selectedNodeWrapper?.let {
                    if (it.isFilterOrQuickExport()) {
                        it.manualSelected = false
                        panel.itemLevelToolRV.post(ScrollToTabRunnable(firstIndex, panel))
                        val l = panel.tabAdapter.currentList
                        if (l.isEmpty()) return
                        val firstOrNull = l.find { f -> f.uiTab.id == it.tabId }
                        firstOrNull?.let { u ->
                            panel.selectFirstLevelUiTab(u, false)
                        }
                    }
                }
            }
        } else {
            panel.itemLevelToolRV.scrollToPosition(0)
        }
    }
}
