/*
 * Applies the selected item's node wrapper, or a new NodeWrapper when nothing is selected, with
 * the panel's node factory, then clears opDesRecorder's text.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem

suspend fun FlatResourceViewModel<DraftLayerItem>.restoreOrigin() {
    val selectedItem = selectedItem.get()
    val nodeWrapper = selectedItem?.nodeWrapper() ?: NodeWrapper()
    nodeWrapper.applyNodeWrapper(true, uiConfig.nodeFactory())
    opDesRecorder.setText("")
}
