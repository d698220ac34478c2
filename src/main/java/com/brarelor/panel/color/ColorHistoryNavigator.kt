/*
 * Restores the color panel's selected node from history by matching the last render item of a
 * ColorLayer against the nodes of that item's tab, by tab id and key. Both builders return no tab,
 * only the node.
 */
package com.brarelor.panel.color

import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryProvider
import app.render.layers.ColorLayer
import com.brarelor.panel.DraftResolver
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper

class ColorHistoryNavigator(
    private val panelId: String,
    private val tabFinder: (String) -> UiTabWrapper,
    private val nodesFinder: (String, String) -> List<NodeUiWrapper>?,
) : DraftResolver<ColorLayer> {
    override fun buildPrimary(
        history: HistoryProvider<HistoryLayerRecord>,
        current: HistoryLayerRecord?,
    ): Pair<UiTabWrapper?, NodeUiWrapper?> {
        val draft = history.current?.layerParams as ColorLayer?
        val item = draft?.renderData?.lastOrNull()
        if (draft == null || item == null) return null to null
        // 只取一个
        val nodes = nodesFinder.invoke(panelId, item.tabId)
        val node = nodes?.firstOrNull {
            (item.tabId == it.nodeWrapper.tabId) && (item.renderId == it.nodeWrapper.key)
        }
        if (node != null) {
            // Copies the matched node's properties back into the draft, so the draft is changed as
            // a side effect of the lookup.
            draft.syncNodeProperties(node.nodeWrapper)
        }
        return null to node
    }

    override fun buildSecondary(
        history: HistoryProvider<HistoryLayerRecord>,
        current: HistoryLayerRecord?,
    ): Pair<UiTabWrapper?, NodeUiWrapper?> {
        // Prefers the given record and falls back to the newest record in history, unlike
        // buildPrimary, which reads history.current.
        val item = (current ?: history.records.lastOrNull())?.layerParams as ColorLayer?
        val item1 = item?.renderData?.lastOrNull()
        val nodes = nodesFinder.invoke(panelId, item1?.tabId ?: "")
        val node = nodes?.firstOrNull {
            (it.nodeWrapper.tabId == item1?.tabId) && (it.nodeWrapper.key == item1!!.renderId)
        }
        return null to node
    }
}
