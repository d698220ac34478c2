/*
 * Turns a resource group into tabs and items and publishes them to the view model's flows. Each
 * child is wrapped as a non-recommend tab and passed through resolveUiTabs. Each resulting tab's
 * nodes become item wrappers tagged with the panel id and that tab's key and name. The wrappers
 * are added to allResourceItems and indexed by tab key. The new tabs are then emitted after any
 * tabs already in resourceItemsFlow, followed by all items and SUCCESS.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper

internal suspend fun FlatResourceViewModel<DraftLayer.DraftLayerItem>.applyCommonData(
    uiTabData: ResourceGroup,
) {
    val list = uiTabData.children?.map { UiTabWrapper(uiTab = it, isRecommend = false) }
        ?.let { resolveUiTabs(it, uiTabData) }
    if (list != null) {
        for (uiTabWrapper in list) {
            val uiTab = uiTabWrapper.uiTab
            val list2 = ArrayList<NodeUiWrapper>()
            val nodes = uiTab.nodes
            if (nodes != null) {
                val iterator = nodes.iterator()
                while (iterator.hasNext()) {
                    // Each node is wrapped with isCollected false, and a tab whose nodes are null
                    // still gets an empty list.
                    list2.add(
                        NodeUiWrapper(
                            node = iterator.next().deepCopy(),
                            target = panelSource.panelId,
                            isCollected = false,
                            tabId = uiTab.key,
                            tabName = uiTab.name,
                        )
                    )
                }
            }
            allResourceItems.addAll(list2)
            itemsByTabId.put(uiTab.key, list2)
        }
    }
    // Tabs already published, such as recommend tabs loaded first, keep their place ahead of the
    // new ones. If the group had no children, the current tabs are re-emitted unchanged and
    // SUCCESS is still reported.
    val list3 = ArrayList<UiTabWrapper>()
    val value = resourceItemsFlow.value
    if (value != null) {
        list3.addAll(value)
    }
    list?.let { list3.addAll(it) }
    resourceItemsFlow.emit(list3)
    resourceFlow.emit(allResourceItems)
    loadState.emit(ResourceLoadState.SUCCESS)
}
