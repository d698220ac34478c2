/*
 * Installs loaded recommend data. It records the data as the template info and puts it into the
 * tab list. It then swaps its node wrappers in at the head of the flat list and reports that edit
 * before marking loading successful.
 */
package com.brarelor.panel.template

import com.brarelor.panel.resource.EditOperation
import com.brarelor.panel.resource.ResourceLoadState
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper

internal fun applyRecommendTab(
    model: TemplateFlatViewModel,
    recommendTabData: ResourceGroup,
    recommendParentTabData: ResourceGroup
) {
    model.templateInfo = recommendTabData
    if (model.uiTabs.isNullOrEmpty()) {
        val uiTabs = listOf(UiTabWrapper(uiTab = recommendTabData, isSelected = false, parentUiTab = recommendParentTabData))
        model.sendIntent(TemplateUiState.UpdateTabUITabs(uiTabs))
        model.uiTabs = uiTabs
    } else {
        val uiTabData = model.uiTabs?.find { uiTabWrapper ->
            uiTabWrapper.isRecommendTab()
        }
        // The tab content is replaced in place, so the other tabs keep their positions. Nothing
        // changes if no recommend tab is found.
        uiTabData?.uiTab = recommendTabData
    }
    recommendTabData.nodes?.let { nodes ->
        val nodeUiWrappers = nodes.map { node ->
            NodeUiWrapper(
                nodeWrapper = node.deepCopy(),
                tabId = recommendTabData.id,
                tabName = recommendTabData.name,
                panelId = model.config.panelId,
                isSelected = false
            )
        }
        model.nodesByTab[recommendTabData.id] = nodeUiWrappers
        // removeAll returns true only if some wrapper was dropped, and that chooses Change over
        // Insert below.
        val isChangedEdit = model.nodeWrappers.removeAll {
            SameIdFilter(recommendTabData)(it)
        }
        model.nodeWrappers.addAll(0, nodeUiWrappers)
        // Both edits start at index 0 and span the new count. For example, 6 nodes give Change(0,
        // 6) or Insert(0, 6).
        val edit = if (isChangedEdit) {
            EditOperation.Change(0, nodeUiWrappers.size)
        } else {
            EditOperation.Insert(0, nodeUiWrappers.size)
        }
        model.sendIntent(
            TemplateUiState.UpdateRecommendItems(
                intent = edit,
                nodeUIWrappers = model.nodeWrappers
            )
        )
    }
    model.sendIntent(TemplateUiState.UpdateResourceLoadState(ResourceLoadState.SUCCESS))
}
