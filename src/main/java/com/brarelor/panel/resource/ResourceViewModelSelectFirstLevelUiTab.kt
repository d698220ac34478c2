/*
 * Marks one first-level tab as selected and fills the lower levels for it, keyed by the tab's
 * title. A cached title clears the secondary tabs and replays the cached nodes. A tab without
 * children gets its nodes wrapped, filtered, cached and emitted before selection is restored from
 * history. Otherwise its children become secondary tabs, cached in tabsCacheOf.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper

internal suspend fun ResourceViewModel<DraftLayer.DraftLayerItem>.selectFirstLevelUiTab(uiTabWrapper: UiTabWrapper) {
    // Every wrapper equal to the argument gets isSelected true, and all others false.
    primaryFlowOf.emit(primaryFlowOf.value?.map {
        it.copy(isSelected = it == uiTabWrapper)
    })
    val cacheKey = uiTabWrapper.uiTab.title

    if (nodesCacheOf.containsKey(cacheKey)) {
        secondaryFlowOf.emit(null)
        nodesFlowOf.emit(nodesCacheOf[cacheKey])
        return
    }
    val children = uiTabWrapper.uiTab.children
    if (children.isNullOrEmpty()) {
        secondaryFlowOf.emit(null)
       val  wrappers = uiTabWrapper.uiTab.nodes?.map { nodeUi ->
            NodeUiWrapper(
                nodeWrapper = nodeUi.deepCopy(),
                panelId = routeParams.panelConfig.panelId,
                isSelected = false,
                tabId = cacheKey,
                tabName = uiTabWrapper.uiTab.name
            )
        }?.let { 
            filterBeautyNodes(it, cacheKey)
        }
        nodesCacheOf[cacheKey] = wrappers
        nodesFlowOf.emit(wrappers)
        restoreSelectStatusFromHistory(secondaryFlowOf.value, wrappers)
        return
    }
    val secondaryTabs = if (tabsCacheOf.containsKey(cacheKey)) {
        tabsCacheOf[cacheKey]

    } else {
        val list = children.map {
            UiTabWrapper(uiTab = it, parentUiTab = uiTabWrapper.uiTab, isSelected = false)
        }
        tabsCacheOf[cacheKey] = list
        list
    }
    secondaryFlowOf.emit(secondaryTabs)

    // Newly built tabs all start unselected, so the first one is chosen; cached tabs keep any
    // earlier selection.
    secondaryTabs?.let { wrappers ->
        (wrappers.firstOrNull { it.isSelected } ?: wrappers.getOrNull(0))
    }?.also {
        selectSecondLevelUiTab(it)
    }
}
