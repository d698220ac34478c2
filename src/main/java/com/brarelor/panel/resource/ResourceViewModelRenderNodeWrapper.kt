package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

/** Render step of `applyNodeWrapper`: renders the wrapper with the tool panel's secondary panel. */
internal suspend fun renderNodeWrapper(
    model: ResourceViewModel<DraftLayer.DraftLayerItem>,
    wrapper: NodeWrapper,
    shouldOptionHistory: Boolean,
) {
    // The secondary panel is read at render time, so a wrapper applied later renders with whatever
    // panel is current then.
    val renderOp = model.toolPanelSource.secondaryPanel
    ResourceViewModel.doRender(model, wrapper, shouldOptionHistory, renderOp)
}
