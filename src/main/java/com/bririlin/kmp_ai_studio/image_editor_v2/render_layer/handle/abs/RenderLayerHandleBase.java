/*
 * Empty deprecated abstract root, generic over a render-data type and a node type.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.abs;

import render.data.RenderDataV2;

@kotlin.Deprecated(message = "原子化能力下沉到StackRunner和Layer的操作里面了")
public abstract class RenderLayerHandleBase<RD extends RenderDataV2, RN> {
}
