/*
 * Turns one resource tab into state on the model's flows, always emitting the load state before
 * any list, so observers see SUCCESS or FAILURE first. Leaf nodes are deep-copied and tagged with
 * panel and tab before the model filters them.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper

/**
 * A tab either has child groups, which feed the primary list, or leaf nodes, which are filtered,
 * cached by tab id and published.
 */
internal suspend fun loadTabNodes(
    uiTabData: ResourceGroup,
    model: ResourceViewModel<DraftLayer.DraftLayerItem>,
) {
    val children = uiTabData.children
    // An empty children list counts as no children and falls through to the leaf-node path.
    if (children != null && children.isNotEmpty()) {
        model.selectionFlow.emit(ResourceLoadState.SUCCESS)
        model.primaryFlow.emit(
            children.map { group ->
                UiTabWrapper(group, null, false)
            },
        )
        return
    }

    val nodes = uiTabData.nodes?.map { nodeWrapper ->
        NodeUiWrapper(
            nodeWrapper = nodeWrapper.deepCopy(),
            panelId = model.routeParams.panelConfig.panelId,
            tabId = uiTabData.id,
            tabName = uiTabData.name,
            isSelected = false,
        )
    }

    val filteredNodes = nodes?.let { model.filterBeautyNodes(it, uiTabData.id) }
    // Null nodes and a filter that removes everything both end as FAILURE, with nothing cached or
    // emitted.
    if (filteredNodes.isNullOrEmpty()) {
        model.selectionFlow.emit(ResourceLoadState.FAILURE)
        return
    }

    model.selectionFlow.emit(ResourceLoadState.SUCCESS)
    // The cache is filled before nodesFlow emits, so a collector reacting to the emission can
    // already read it by tab id.
    model.nodesCache[uiTabData.id] = filteredNodes
    model.nodesFlow.emit(filteredNodes)
}
