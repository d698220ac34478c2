/*
 * Restores the selection saved in the draft's label pair, tab id first and node id second. It
 * stops when there is no draft handle or pair, and selects the tab and the node each only when
 * found.
 */
package com.brarelor.panel.resource

internal suspend fun anchorTabAndNode(model: ResourceViewModel<*>) {
    val draftHandle = model.draftHandle ?: return
    val pair: kotlin.Pair<String, String> = draftHandle.getLabelPair() ?: return
    val (tabId, nodeId) = pair
    val tab = model.findFirstLevelTab(tabId)
    val list = model.loadSecondLevelNodes(model.getRouteParams().getResourceData().getTabList(), tabId)

    val node =
        list?.find { item -> item.nodeWrapper.key == nodeId }

    if (tab != null) {
        model.selectSecondLevelUiTab(tab)
    }

    if (node != null) {
        model.selectThirdLevelNodeWrapper(node, false, false)
    }
}
