/*
 * Puts the recommend tab first in the tab list and its copied nodes first in the flat item list,
 * then tells observers. The tabs are emitted before the items change. The load state is set to
 * SUCCESS at the end, even when the tab has no nodes.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem
import node.NodeUIWrapper
import node.UiTabWrapper

suspend fun FlatResourceViewModel<DraftLayerItem>.applyRecommendTab(recommendTabData: ResourceGroup,
                                                                    recommendParentTabData: ResourceGroup) {
    // The recommend tab goes first and keeps its selection, the other tabs follow
    val newUiTabs = ArrayList<UiTabWrapper>().apply {
        val childTab = uiTabs.value?.firstOrNull()
        // If the current first tab is a recommend tab, its selected flag carries over; with no
        // tabs, or a different first tab, the new tab starts selected.
        add(UiTabWrapper(recommendTabData, recommendParentTabData,
            if (childTab != null && childTab.isRecommendTab()) childTab.isSelected() else true))
        // Dropping every old recommend tab keeps the list to a single one; when uiTabs is null,
        // only the new tab remains.
        addAll(uiTabs.value?.filter { !it.isRecommendTab() }?:emptyList())
    }
    uiTabs.emit(newUiTabs)
    recommendTabData.nodes()?.run {
        val recommendList = map {
            NodeUIWrapper(
                it.deepCopy(),
                provider.panelId(),
                isDefaultNode = false,
                tabId = recommendTabData.tabId(), tabName = recommendTabData.tabName()
            )
        }
        // The list is cached by tab id before it is shown.
        recommendCacheMap[recommendTabData.tabId()] = recommendList
        // This is true if any old item from this tab was removed.
        val removeAll = resourceItems.removeAll { resourceItem ->
            (resourceItem as? NodeUIWrapper)?.tabId() == recommendTabData.tabId()
        }
        resourceItems.addAll(0, recommendList)
        // Replacing old items gives ChangeEdit(0, 4) for four new nodes; with nothing removed, the
        // same four give InsertEdit(0, 4).
        if (removeAll)
            resultFlow.emit(ListEdit.ChangeEdit(0, recommendList.size))
        else
            resultFlow.emit(ListEdit.InsertEdit(0, recommendList.size))
    }
    loadStateFlow.emit(ResourceLoadState.SUCCESS)
}
