/*
 * Renders the node wrapper held by nodeWrapperRef, or a new NodeWrapper when none is held, then
 * sets the undo/redo controller text to empty.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem

suspend fun ResourceViewModel<DraftLayerItem>.restoreOrigin() {
    val nodeWrapper = nodeWrapperRef.get()?.getNodeWrapper() ?: NodeWrapper()
    doRender(nodeWrapper, true, routeParams.getRenderCallback())
    getUndoRedoController().let {
        it.setText("")
    }
}
