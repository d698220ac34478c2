/*
 * When recording is enabled, sets the undo/redo controller's text to the node's operation
 * description from extractNodeOpDes, or to an empty string when there is no node. The controller
 * is cast to PanelUndoStack, so any other controller type throws.
 */
package com.brarelor.panel.resource

import com.brarelor.panel.PanelUndoStack
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import node.NodeUIWrapper as NodeUiWrapper

class OpDesRecordTask(
    private val recordEnabled: Boolean,
    private val viewModel: ResourceViewModel<DraftLayer.DraftLayerItem>,
    private val node: NodeUiWrapper?
) : () -> Unit {
    override fun invoke() {
        if (recordEnabled) {
            viewModel.undoRedoController.let {
                val extractNodeOpDes = viewModel::extractNodeOpDes
                val toolTip = if (node == null) "" else extractNodeOpDes(node)
                (it as PanelUndoStack).setText(toolTip)
            }
        }
    }
}
