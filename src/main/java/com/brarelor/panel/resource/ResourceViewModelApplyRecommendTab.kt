/*
 * Stores a recommend-tab group in the view model: the recommend entry in secondaryFlow gets the
 * group, its nodes are wrapped and cached by tab id, and they reach nodesFlow only if that tab is
 * selected.
 */
package com.brarelor.panel.resource

import node.NodeUIWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem

internal suspend fun ResourceViewModel<DraftLayerItem>.applyRecommendTab(recommendTabData: ResourceGroup) {
    secondaryFlow.value?.firstOrNull { it.isRecommendTab() }?.setUiTab(recommendTabData)

    // 缓存数据
    nodesCache[recommendTabData.getTabId()] = recommendTabData.getNodes().orEmpty()
        .map {
            NodeUIWrapper(
                nodeWrapper = it.deepCopy(),
                scope = editorProvider.getScope(),
                false,
                tabId = recommendTabData.getTabId(),
                tabName = recommendTabData.getTabName(),
            )
        }
    // 如果当前就展示的是这个tab，立即刷新
    secondaryFlow.value?.firstOrNull { it.isSelected() }?.getUiTab()?.getTabId()?.let {
        // If no tab is selected or it has no tab id, nothing is emitted and the list stays only in
        // nodesCache.
        if (it == recommendTabData.getTabId()) {
            nodesFlow.emit(nodesCache[recommendTabData.getTabId()])
        }
    }

    // Emitted whether or not a recommend or selected tab was found.
    selectionFlow.emit(ResourceLoadState.SUCCESS)
}
