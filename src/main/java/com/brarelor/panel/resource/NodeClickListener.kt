/*
 * Reacts to a resource node tap by logging a style-click stat with the node's name, tab and
 * one-based position within its tab, then selecting the node in the view model.
 */
package com.brarelor.panel.resource

import ai.editor.stat.BrareLorStats
import app.panel.nodes.NodeViewHolder
import com.brarelor.panel.ToolPanelNavigator
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import node.NodeUIWrapper as NodeUiWrapper

class NodeClickListener(
    private val panel: FlatResourcePanel<DraftLayer.DraftLayerItem>,
    private val routeParams: ToolPanelNavigator.RouteParams
) : NodeViewHolder.NodeCallback {

    override fun onNodeClick(node: NodeUiWrapper) {
        // Nodes without a resource key are ignored, so they get neither a stat nor a selection.
        if (node.nodeWrapper.resourceKey.isEmpty()) return

        val nodeId = node.nodeWrapper.id
        val nodeName = node.nodeWrapper.displayName
        val tabName = node.tabName

        val tabNodes = panel.viewModel.findTabNodes(
            routeParams.panelConfig.panelKey,
            nodeId
        )
        // A missing tab list or an absent node gives -1, so sort becomes "0"; the third node
        // (index 2) reports "3".
        val index = tabNodes?.indexOf(node) ?: -1
        val sortIndex = (index + 1).toString()

        val panelName = routeParams.panelConfig.panelKey
        // Other panel keys log nothing but still select the node.
        if (panelName == "beauty_oneclickeffect") {
            BrareLorStats.statExpose(
                "beautify_onetap_panel", "onetap_style_click",
                hashMapOf("onetap_name" to nodeName, "tab_name" to tabName, "sort" to sortIndex)
            )
        } else if (panelName == "filter") {
            BrareLorStats.statExpose(
                "filter_panel", "filter_style_click",
                hashMapOf("filter_name" to nodeName, "tab_name" to tabName, "sort" to sortIndex)
            )
        }

        panel.viewModel.selectNode(node)
    }
}
