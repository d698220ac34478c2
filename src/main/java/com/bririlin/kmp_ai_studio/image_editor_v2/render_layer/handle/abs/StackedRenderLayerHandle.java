/*
 * Empty deprecated abstract stacked handle; passes its render-data and node type parameters to the
 * base.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.abs;

import render.data.RenderDataV2;

@kotlin.Deprecated(message = "原子化能力下沉到StackRunner和Layer的操作里面了")
public abstract class StackedRenderLayerHandle<RD extends RenderDataV2, RN> extends RenderLayerHandleBase<RD, RN> {
}
