/*
 * Supplies the color panel's layer edits as suspend functions that take the chosen resource and
 * the current ColorLayer and return the next ColorLayer. Each edit first tries the layer's own
 * method and falls back to a fresh ColorLayer keyed by the resource when there is no layer, the
 * call fails, or it returns another layer type.
 */
package com.brarelor.panel.color

import app.render.layers.ColorLayer
import com.brarelor.panel.IResourceRenderOp
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import effect.ColorRenderSource

class ColorRenderOp : IResourceRenderOp<ColorLayer> {
    override fun getLayer(): ColorLayer = ColorLayer(null, emptyList())

    override fun getHistoryType(): IResourceRenderOp.HistoryType {
        return IResourceRenderOp.HistoryType.Main
    }

    override fun clearTabOperation(): suspend (NodeWrapper, ColorLayer?) -> ColorLayer {
        // If there is no layer, or removal gives no ColorLayer, the new layer is built from the
        // items of the other tabs only.
        return { resource, layer ->
            // keeps the items that belong to the resource's tab
            val list = layer?.renderData?.filter { it.tabId == resource.tabId }
            layer?.removeNodes((list ?: emptyList()).toMutableList())?.getOrNull() as ColorLayer? ?: ColorLayer(
                resource.key, layer?.renderData?.filter { it.tabId != resource.tabId } ?: emptyList()
            )
        }
    }

    override fun clearAllOperation(): suspend (NodeWrapper, ColorLayer?) -> ColorLayer {
        return { resource, layer ->
            layer?.emptyLayer()?.getOrNull() as ColorLayer? ?: ColorLayer(
                resource.key, emptyList()
            )
        }
    }

    override fun renderOperation(): suspend (NodeWrapper, ColorLayer?) -> ColorLayer {
        return { resource, layer ->
            val list = ColorRenderSource.parseEffects(resource).getOrNull() ?: emptyList()
            layer?.replaceNodes(list.toMutableList())?.getOrNull() as ColorLayer? ?: ColorLayer(
                resource.key, list
            )
        }
    }

    override fun getMoveOp(): suspend (NodeWrapper, ColorLayer?) -> ColorLayer {
      // Moving reuses clear-all, so a move starts from an emptied layer.
      return clearAllOperation()
    }

}
