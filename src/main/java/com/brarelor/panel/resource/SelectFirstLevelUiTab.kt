/*
 * Marks the chosen first-level tab as selected in the tab flow and, when asked, emits its
 * sub-list, either from a cache keyed by tab key or built once from the tab's nodes.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper

internal suspend fun FlatResourceViewModel<DraftLayerItem>.selectFirstLevelUiTab(uiTabWrapper: UiTabWrapper, isUpdateSubList: Boolean, ) {
    // Each tab is copied with selected set true only where its key matches; a null tab list is
    // emitted as null.
    val currentUiTabList = _uiTabsFlow.value?.map { it.copy(selected = it.uiTab.key() == uiTabWrapper.uiTab.key()) }
    _uiTabsFlow.emit(currentUiTabList)
    val firstLevelUITabKey = uiTabWrapper.uiTab.key()
    if (isUpdateSubList) {
        if (subListCache.containsKey(firstLevelUITabKey)) {
            _subListEmitter.emit(subListCache[firstLevelUITabKey])
        } else {
            // 仅在没有子 tab 时，用节点列表构建并缓存子列表
            if (uiTabWrapper.uiTab.children.isNullOrEmpty()) {
                val result = uiTabWrapper.uiTab.nodes?.map {
                    NodeUiWrapper(
                        nodeWrapper = it.deepCopy(),
                        panelId = panelTabIdSource.getTabId(),
                        selected = false,
                        tabId = uiTabWrapper.uiTab.key(),
                        tabName = uiTabWrapper.uiTab.displayName()
                    )
                }.orEmpty()
                // An empty list is cached too, so a tab with null nodes is not rebuilt when it is
                // selected again.
                subListCache[firstLevelUITabKey] = result
                _subListEmitter.emit(result)
            }
        }
    }
}
