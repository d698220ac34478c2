/*
 * Loads the node list for the node's tab, then collects the resource download state with a
 * TraditionTemplateCollector built from this view model, that list and the node. The collect keeps
 * suspending until cancelled, since a state flow never completes.
 */
package com.brarelor.panel.template

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun TemplateFlatViewModel.collectTraditionTemplate(
    nodeWrapper: NodeWrapper,
    currentResourceState: MutableStateFlow<AsDownloadState>,
) {
    val nodeList = loadNodesForTab(nodeWrapper)
    currentResourceState.collect(TraditionTemplateCollector(this, nodeList, nodeWrapper))
}
