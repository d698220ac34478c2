/*
 * Applies a traditional template draft: clears earlier tradition state, enqueues the new draft and
 * hides the apply dialog on the main thread. It then records a history entry pairing the original
 * draft with the template. Last, it copies the snapshot extras into extrasRef and sets the
 * recorder text from the matching node.
 */
package com.brarelor.panel.template

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftTemplate
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import app.aistudio.history.HistoryTemplateRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TemplateFlatViewModel.applyTraditionTemplateJob(
    newDraftData: DraftData,
    draftTemplate: DraftTemplate,
    originRecord: DraftData,
    nodeWrapper: NodeWrapper
) {
    operation.clearTradition()
    operation.enqueueDraft(newDraftData)
    // isShowing and hideDialogSafely run on Dispatchers.Main, whatever dispatcher calls this job.
    withContext(Dispatchers.Main) {
        if (applyDialog.isShowing) hideDialogSafely()
    }
    draftHistory?.recordChange(
        HistoryTemplateRecord(
            originDraftData = originRecord,
            templateNodeKey = nodeWrapper.key,
            templateNodeTabId = null,
            template = draftTemplate,
            action = null
        )
    )
    val current = snapExtras.get()
    extrasRef.set(current)
    val node = nodesByTab[nodeWrapper.tabId]?.firstOrNull { it.nodeWrapper.key == nodeWrapper.key }
    // Empty text is set when the tab has no nodes or none shares the key.
    opDesRecorder.setText(node?.let(::extractNodeOpDes) ?: "")
}
