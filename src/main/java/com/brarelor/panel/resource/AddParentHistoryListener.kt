/*
 * Handles the end of an image generation. It sets the merge state from the returned path. When a
 * draft is present, it commits a checked state to the parent history, built from the draft, the
 * recorded operation text and a security flag. It then launches a re-render on the main dispatcher
 * and, for some tools, posts the new image path on the editor event bus.
 */
package com.brarelor.panel.resource

import com.brarelor.canvas.GenerateImageListener
import com.brarelor.panel.toCheckedState
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.text.isBlank

class AddParentHistoryListener(
    private val data: DraftData?,
    private val model: ResourceViewModel<*>
) : GenerateImageListener {
    override fun onUpdatePath(path: String) {
        // A blank path counts as already merged, and any other path marks the merge as finished.
        MargeImageManger.setState(if(path.isBlank()){ MargeImageManger.MergeState.MergedState }else{ MargeImageManger.MergeState.Finished })
        if (data != null) {
            val parentData = model.getParentData()
            val opDesRecorder = model.getUndoRedoController()
            val opDes = opDesRecorder.getText()
            val current = parentData?.current
            val map = current?.snapshot
            val needCheckSecurity = map?.get("needCheckSecurity")
            // Only the string "1" under needCheckSecurity turns the check on, so a missing parent,
            // snapshot or key leaves it false.
            val needCheck = needCheckSecurity == "1"
            // The operation text was read just above, so clearing the recorder here does not lose
            // it from the committed state.
            opDesRecorder.clear()
            val checkedState = toCheckedState(data, opDes, needCheck)
            model.getParentData()?.commit(checkedState)
        }
        CoroutineScope(Dispatchers.Main).launch {
            val renderCallback = model.getHost().getRenderCallback()
            ResourceViewModel.doRender(model, NodeWrapper(), false, renderCallback)
        }
        if (path.isNotEmpty() && (ResourceViewModel.getEditorProviderOf(model).getCurrentTool() == "mosaic" || ResourceViewModel.getEditorProviderOf(model).getCurrentTool() == "beauty" || ResourceViewModel.getEditorProviderOf(model).getCurrentTool() == "text")) {
            ResourceViewModel.getEditorContextOf(model).getEventBus().post(EditEventKeys.editEventKey19, EditEventBaseValue(currentEditImageKey = path))
        }
    }
}
