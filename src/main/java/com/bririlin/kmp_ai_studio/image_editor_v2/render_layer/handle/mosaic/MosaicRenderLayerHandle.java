/*
 * Empty deprecated handle binding the stacked base to mosaic render data and MosaicNode; its
 * deprecation message points to StackRunner and Layer operations.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.mosaic;

import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode;
import com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.abs.StackedRenderLayerHandle;

import render.data.RenderDataV2;

@kotlin.Deprecated(message = "原子化能力下沉到StackRunner和Layer的操作里面了")
public final class MosaicRenderLayerHandle extends StackedRenderLayerHandle<RenderDataV2.MosaicRenderData, MosaicNode> {
}
