/*
 * Builds the tab list and per-tab node wrappers for the common panel data, stores them on the
 * model, and publishes them. Sub tabs are wrapped first, a placeholder recommend tab may be put in
 * front, then each tab's nodes are copied into wrappers that fill both the flat list and the
 * per-tab map before the intents go out.
 */
package com.brarelor.panel.template

import com.brarelor.panel.resource.ResourceLoadState
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper

internal fun applyCommonTabs(uiTabData: ResourceGroup, model: TemplateFlatViewModel) {
    var uiTabs = uiTabData.subTabs?.map { tab ->
        UiTabWrapper(uiTab = tab, parentUiTab = null, isSelected = false)
    }
    if (uiTabData != null) {
        val recommendTabId = "${uiTabData.id}_recommend"
        val tabItems = model.nodesByTab[recommendTabId]
        // 推荐Tab还没有节点时，先插入一个带10个占位节点的推荐Tab
        if (tabItems.isNullOrEmpty()) {
            val recommendTab = ResourceGroup(
                id = recommendTabId,
                name = "推荐",
                nodes = List(10) {
                    NodeWrapper(tabId = recommendTabId)
                }
            )
            // When subTabs is null, uiTabs stays null, so no placeholder tab is added.
            uiTabs = uiTabs?.toMutableList()?.also {
                it.add(0, UiTabWrapper(uiTab = recommendTab, isSelected = true, parentUiTab = uiTabData))
            }
        }
    }
    uiTabs?.forEach { uiTabWrapper ->
        val nodeUiWrappers = mutableListOf<NodeUiWrapper>()
        uiTabWrapper.uiTab.nodes?.forEach { node ->
            nodeUiWrappers.add(
                NodeUiWrapper(
                    nodeWrapper = node.deepCopy(),
                    tabId = uiTabWrapper.uiTab.id,
                    tabName = uiTabWrapper.uiTab.name,
                    panelId = model.config.panelId,
                    isSelected = false
                )
            )
        }
        // This appends to the flat list, while the map entry below is replaced. For example, 10
        // placeholders plus sub tabs with 3 and 4 nodes add 17 wrappers.
        model.nodeWrappers += nodeUiWrappers
        model.nodesByTab[uiTabWrapper.uiTab.id] = nodeUiWrappers
    }
    model.uiTabs = uiTabs
    // 模板信息带有子Tab时，把它作为父Tab插到最前面
    if (model.templateInfo?.subTabs != null) {
        uiTabs = mutableListOf(
            UiTabWrapper(uiTab = model.templateInfo!!, parentUiTab = null, isSelected = false)
        ).also {
            // 添加子Tab
            it.addAll(model.uiTabs ?: emptyList())
        }
        model.uiTabs = uiTabs
    }
    // Tabs are sent before nodes, and the success state is sent last.
    model.sendIntent(TemplateUiState.UpdateTabUITabs(uiTabs))
    model.sendIntent(TemplateUiState.SwitchTabNodeUiWrappers(model.nodeWrappers))
    model.sendIntent(TemplateUiState.UpdateResourceLoadState(ResourceLoadState.SUCCESS))
}
