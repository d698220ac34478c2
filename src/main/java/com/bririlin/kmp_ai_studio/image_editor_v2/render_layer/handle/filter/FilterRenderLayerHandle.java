/*
 * Empty deprecated handle binding the stacked base to filter render data and FilterNode; its
 * deprecation message points to StackRunner and Layer operations.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.filter;

import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode;
import com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.abs.StackedRenderLayerHandle;

import render.data.RenderDataV2;

@kotlin.Deprecated(message = "原子化能力下沉到StackRunner和Layer的操作里面了")
public final class FilterRenderLayerHandle extends StackedRenderLayerHandle<RenderDataV2.IntensityRenderData.FilterRenderData, FilterNode> {
}
