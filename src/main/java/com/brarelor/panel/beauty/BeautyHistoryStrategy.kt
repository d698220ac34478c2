/*
 * Restores the Beauty panel's tab and node selection from AI history records. Both builders take
 * the last render node of a BeautyLayer record and look up its tab through tabFinder. Among the
 * candidates from nodesFinder, they pick the node whose key equals that renderId and whose
 * intensity list holds the record's intensityKey. buildPrimary reads only the current record,
 * copies the record's properties into the matched node, and returns null to null as soon as any
 * step finds nothing. buildSecondary falls back to the last record and can return a tab paired
 * with a null node.
 */
package com.brarelor.panel.beauty

import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryProvider
import app.render.layers.BeautyLayer
import com.brarelor.panel.DraftResolver as AiModelSupport
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper

/**
 * Beauty 面板使用的 AI 历史恢复策略。
 */
class BeautyHistoryStrategy(
    private val panelId: String,
    private val tabFinder: (effectId: String) -> UiTabWrapper?,
    private val nodesFinder: (panelId: String, effectId: String) -> List<NodeUiWrapper>?,
) : AiModelSupport<BeautyLayer> {

    override fun buildPrimary(
        history: HistoryProvider<HistoryLayerRecord>,
        relativeHistoryLayer: HistoryLayerRecord?,
    ): Pair<UiTabWrapper?, NodeUiWrapper?> {
        val model = (history.current?.layerParams as? BeautyLayer)
            ?: return null to null
        val node = model.renderData?.lastOrNull()
            ?: return null to null
        val tab = tabFinder(node.renderId)
        val renderNode = nodesFinder(panelId, node.renderId)?.find {
            // A node matches only when both its key and one of its intensity entries agree with
            // the record, so a node with the right key but no intensity list is rejected.
            it.nodeWrapper.key == node.renderId && it.nodeWrapper.intensityList?.any { d -> d.key == node.intensityKey } == true
        } ?: return null to null
        // The found node is changed in place before it is returned, so callers receive it already
        // holding the record's values.
        model.syncNodeProperties(renderNode.nodeWrapper)
        return tab to renderNode
    }

    override fun buildSecondary(
        history: HistoryProvider<HistoryLayerRecord>,
        relativeHistoryLayer: HistoryLayerRecord?,
    ): Pair<UiTabWrapper?, NodeUiWrapper?> {
        // A given relative record takes precedence over the newest record in the history.
        val theHistoryLayer = relativeHistoryLayer ?: history.records.lastOrNull()
        val isModel = theHistoryLayer?.layerParams as? BeautyLayer
        val relativeNode = isModel?.renderData?.lastOrNull()
        // With no node, the empty id is still passed to both finders, and the find below can then
        // match nothing because relativeNode is null.
        val renderId = relativeNode?.renderId ?: ""
        val theTab = tabFinder(renderId)
        val theRenderNode = nodesFinder(panelId, renderId)?.find {
            it.nodeWrapper.key == relativeNode?.renderId && it.nodeWrapper.intensityList?.any { d -> d.key == relativeNode.intensityKey } == true
        }
        return theTab to theRenderNode
    }
}
