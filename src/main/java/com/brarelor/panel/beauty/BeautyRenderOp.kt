/*
 * Builds and edits the beauty layer for one panel. Each operation returns a suspend lambda that
 * takes the current node and the layer (which may be null) and returns the new layer. Each lambda
 * first tries the layer's own edit method. If that yields null, it builds a fresh BeautyLayer
 * keyed by the node. The panel id is used only to choose which entries clearPanelOperation
 * removes.
 */
package com.brarelor.panel.beauty

import effect.ColorRenderSource as NodeColorLoader
import com.brarelor.panel.IResourceRenderOp
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import render.data.RenderDataV2.IntensityRenderData.EffectRenderData
import app.render.layers.BeautyLayer

open class BeautyRenderOp(
    private val panelId: String
): IResourceRenderOp<BeautyLayer> {
    /**
     * The starting layer has no node key and no entries.
     */
    override fun getLayer(): BeautyLayer = BeautyLayer(null, emptyList())

    override fun getHistoryType(): IResourceRenderOp.HistoryType = IResourceRenderOp.HistoryType.Staged

    /**
     * When the removal yields null, the fallback still drops only the entries whose renderId
     * equals the node's tabId.
     */
    override fun clearTabOperation(): suspend (NodeWrapper, BeautyLayer?) -> BeautyLayer? = { node, layer ->
            val list = layer?.renderData?.filter { it.renderId == node.tabId }
            layer?.removeNodes((list ?: emptyList()).toMutableList())?.getOrNull() ?: BeautyLayer(
                nodeWrapperKey = node.key,
                renderData = layer?.renderData?.filter { it.renderId != node.tabId } ?: emptyList(),
            )
        }

    /**
     * Whether the layer is emptied or the edit fails, the result is a layer with no entries.
     */
    override fun clearAllOperation(): suspend (NodeWrapper, BeautyLayer?) -> BeautyLayer? = { node, layer ->
            layer?.emptyLayer()?.getOrNull() ?: BeautyLayer(
                nodeWrapperKey = node.key,
                renderData = emptyList(),
            )
        }

    override fun renderOperation(): suspend (NodeWrapper, BeautyLayer?) -> BeautyLayer? = { node, layer ->
            val effectRenderData = NodeColorLoader.parseEffects(node).successValue ?: emptyList()
            var filteredLayer = layer
            // A global filter/makeup entry first drops the global entries already in the layer
            if (effectRenderData.firstOrNull()?.takeIf {
                // Only the first parsed effect is checked, so a global key in a later position
                // does not trigger this removal.
                it.intensityKey == "Filter_ALL" || it.intensityKey == "Makeup_ALL"
            } != null) {
                val allData = layer?.renderData
                    ?.filter { it.intensityKey == "Filter_ALL" || it.intensityKey == "Makeup_ALL" }
                if (!allData.isNullOrEmpty()) {
                    // If removal yields null, filteredLayer becomes null, and the result is a new
                    // layer holding only the parsed effects.
                    filteredLayer = layer?.removeNodes(allData.toMutableList())?.getOrNull()
                }
            }
            filteredLayer?.replaceNodes(effectRenderData.toMutableList())?.getOrNull() ?: BeautyLayer(
                nodeWrapperKey = node.key,
                renderData = effectRenderData,
            )
        }

    /**
     * If the removal yields null, the fallback layer keeps every current entry.
     */
    fun clearPanelOperation(): suspend (NodeWrapper, BeautyLayer?) -> BeautyLayer? = { node, layer ->
            val items = layer?.renderData
            val list = AsEditorDataProvider.getInstance().resourceNames
            val removeData = mutableListOf<EffectRenderData>()
            list?.get("beauty")?.get(panelId)?.forEach { item ->
                items?.filter { item.contains(it.renderId) }?.let {
                    removeData.addAll(it)
                }
            }
            layer?.removeNodes(removeData)?.getOrNull() ?: BeautyLayer(
                nodeWrapperKey = node.key,
                renderData = items ?: emptyList(),
            )
        }
}
