/*
 * Supplies the filter render callbacks, which are recorded in the main history. Each callback
 * takes a resource wrapper and the existing layer and returns the layer to keep. Clearing removes
 * the applied filter and keeps only the wrapper key, while rendering turns the wrapper's first
 * intensity entry into filter render data.
 */
package com.brarelor.panel.filter

import com.brarelor.panel.IResourceRenderOp
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import app.render.layers.FilterLayer
import render.data.RenderDataV2.IntensityRenderData.FilterRenderData
import image.result.AsResult

class FilterRenderOp : IResourceRenderOp<FilterLayer> {
    override fun getLayer() = FilterLayer(null, null)
    override fun getHistoryType() = IResourceRenderOp.HistoryType.Main
    override fun clearTabOperation(): suspend (NodeWrapper, FilterLayer?) -> FilterLayer {
        // The incoming layer is ignored and replaced by a new one keyed to the wrapper, without
        // render data.
        return { uiDataWrapper, layer ->
            FilterNode.applyFilter(
                null,
                AsEditorManager.renderDelegate,
            )
            FilterLayer(uiDataWrapper.key, null)
        }
    }

    override fun clearAllOperation(): suspend (NodeWrapper, FilterLayer?) -> FilterLayer {
        // Identical to clearing a tab.
        return { uiDataWrapper, layer ->
            FilterNode.applyFilter(
                null,
                AsEditorManager.renderDelegate,
            )
            FilterLayer(uiDataWrapper.key, null)
        }
    }

    override fun renderOperation(): suspend (NodeWrapper, FilterLayer?) -> FilterLayer {
        return { uiDataWrapper, layer ->
            val renderData = AsResult.runCatching {
                // Only the resource id is checked; a null or blank id fails the build.
                if (uiDataWrapper.resourceId.isNullOrBlank()) {
                    AsResult.failureWithMessage<FilterRenderData>("uiData.resourceId is null or uiData.type is not FILTER")
                } else {
                    // Only the first intensity entry is used, supplying the key, value and min/max
                    // bounds.
                    val intensity = uiDataWrapper.intensityList?.firstOrNull()
                    if (intensity == null) {
                        AsResult.failureWithMessage<FilterRenderData>("uiData.intensityList is null")
                    } else {
                        AsResult.success(
                            FilterRenderData(
                                renderId = uiDataWrapper.key,
                                intensityKey = intensity.key,
                                tabId = uiDataWrapper.tabId,
                                tabMutex = uiDataWrapper.tabMutuallyExclusive,
                                intensityValue = intensity.value,
                                refResourceId = uiDataWrapper.resourceId,
                                minIntensity = intensity.min,
                                maxIntensity = intensity.max,
                                source = uiDataWrapper.source,
                            )
                        )
                    }
                }
            }.getOrNull()?.successValue
            // An existing layer is rebuilt from the data; with no layer, or no success value, a
            // new layer keyed to the wrapper is returned, possibly with null data.
            layer?.create(renderData)?.successValue ?: FilterLayer(uiDataWrapper.key, renderData)
        }
    }

    /**
     * Moving reuses clear-all, so it resets the filter instead of rendering one.
     */
    override fun getMoveOp() = clearAllOperation()
}
