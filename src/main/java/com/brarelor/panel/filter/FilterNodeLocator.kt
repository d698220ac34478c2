/*
 * Finds the list node that matches the filter applied in the current history record. It only ever
 * yields a node and never a tab, and the secondary lookup always yields nothing.
 */
package com.brarelor.panel.filter

import com.brarelor.panel.DraftResolver
import app.render.layers.FilterLayer
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper
import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryProvider

class FilterNodeLocator(
    private val panelId: String,
    private val tabFinder: (String) -> UiTabWrapper?,
    private val nodesFinder: (String, String) -> List<NodeUiWrapper>?
) : DraftResolver<FilterLayer> {

    override fun buildPrimary(
        history: HistoryProvider<HistoryLayerRecord>,
        layerRecord: HistoryLayerRecord?
    ): Pair<UiTabWrapper?, NodeUiWrapper?> {
        // With no current filter layer, or no render data on it, there is nothing to match.
        val layer = history.current?.layerParams as FilterLayer?
        val renderData = layer?.renderData
        if (layer == null || renderData == null) return null to null

        // Locate the node matching the current layer's tab and render id
        val nodes = nodesFinder(panelId, renderData.tabId)
        // A node matches when both its tab id and its key equal the render data's tab id and
        // render id.
        val node = nodes?.find {
            renderData.tabId == it.nodeWrapper.tabId && renderData.renderId == it.nodeWrapper.key
        }
        return if (node != null) {
            // Side effect: the matched node's wrapper is applied back onto the layer before the
            // node is returned.
            layer.applyRenderData(node.nodeWrapper)
            null to node
        } else {
            null to null
        }
    }

    override fun buildSecondary(
        history: HistoryProvider<HistoryLayerRecord>,
        layerRecord: HistoryLayerRecord?
    ): Pair<UiTabWrapper?, NodeUiWrapper?> {
        return null to null
    }
}
