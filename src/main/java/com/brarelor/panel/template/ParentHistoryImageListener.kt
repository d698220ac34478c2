/*
 * Handles a generated image path by setting the merge state and committing the draft data to the
 * main history as a checked state. It then clears tradition state in the model's scope.
 */
package com.brarelor.panel.template

import com.brarelor.canvas.GenerateImageListener
import com.brarelor.panel.resource.MargeImageManger
import com.brarelor.panel.toCheckedState
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import kotlinx.coroutines.launch

internal class ParentHistoryImageListener(
    private val data: DraftData,
    private val model: TemplateFlatViewModel
) : GenerateImageListener {
    override fun onUpdatePath(path: String) {
        // A blank path sets MergedState; any other path sets Finished.
        MargeImageManger.setState(
            if (path.isBlank()) MargeImageManger.MergeState.MergedState else MargeImageManger.MergeState.Finished
        )
        val draft = model.routeParams.mainHistory
        val desRecorder = model.opDesRecorder
        val des = desRecorder.getText()
        val securityNeedCheck = draft?.current?.snapshot?.get("needCheckSecurity") == "1"
        // The description is read before clearing, so the commit still carries it.
        desRecorder.clear()
        val checkedState = data.toCheckedState(des, securityNeedCheck)
        model.routeParams.mainHistory?.commit(checkedState)
        model.scopeOf().launch { model.operation.clearTradition() }
    }
}
