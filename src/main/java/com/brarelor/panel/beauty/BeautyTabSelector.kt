/*
 * Works out which tab and node to reselect for one beauty panel from the current record of the
 * history stack passed to setHistory. Until setHistory gets a non-null stack, both lookups return
 * nulls. buildResult matches the layer's render data against the offered nodes and syncs the
 * matched node's properties from the layer. getLabelPair instead matches against this panel's
 * configured effect ids and returns the last hit's tab id and render id.
 */
package com.brarelor.panel.beauty

import com.brarelor.panel.DraftResultProvider
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import render.data.RenderDataV2.IntensityRenderData.EffectRenderData
import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryStack
import app.render.layers.BeautyLayer
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper

class BeautyTabSelector(private val panelId: String) : DraftResultProvider<BeautyLayer> {
    private var selectedItem: HistoryStack<HistoryLayerRecord>? = null

    override fun buildResult(
        tabs: List<UiTabWrapper>?,
        nodes: List<NodeUiWrapper>?
    ): Pair<UiTabWrapper?, NodeUiWrapper?> {
        val current = selectedItem?.current
        val layer = current?.layerParams as? BeautyLayer
        // the last node whose tab has render data on the layer decides the match
        var matchedRenderData: EffectRenderData?=null
        // When several nodes' tabs have render data, later nodes overwrite earlier ones. With no
        // match, both results are null.
        nodes?.forEach { node ->
            layer?.renderData?.find { it.tabId==node.nodeWrapper.tabId }?.let { matchedRenderData=it }
        }
        if (matchedRenderData==null) return null to null
        val parent = tabs?.find {
            matchedRenderData?.tabId == it.uiTab.key
        }
        var child : NodeUiWrapper?=null
        // The child needs both the tab id and the render id to equal the node's, so the parent tab
        // can be found while the child stays null and nothing is synced.
        nodes?.find {
            matchedRenderData?.tabId==it.nodeWrapper.tabId&&matchedRenderData?.renderId==it.nodeWrapper.key
        }?.let {
            layer?.syncNodeProperties(it.nodeWrapper)
            child = it
        }
        return parent to child
    }

    override fun setHistory(history: HistoryStack<HistoryLayerRecord>?) {
        selectedItem = history
    }

    override fun getLabelPair(): Pair<String, String>? {
        val current = selectedItem?.current
        val layer = current?.layerParams as? BeautyLayer
        val panelIds = AsEditorDataProvider.getInstance().resourceNames?.get("beauty")
        val effects = panelIds?.get(panelId)?.toList() ?: emptyList()
        val matched = layer?.renderData?.lastOrNull { it.renderId in effects }
        val tabId = matched?.tabId
        val nodeKey = matched?.renderId
        if (tabId != null && nodeKey != null) return tabId to nodeKey
        return null
    }
}
