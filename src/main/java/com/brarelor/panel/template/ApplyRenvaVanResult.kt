/*
 * Runs a template node's prompt stack on a base draft and reports the outcome as a stats event. On
 * a non-blank result image, it imports that URL into a freshly generated draft, rewrites the
 * current history record to use it, copies snap extras into their holder and sets the operation
 * description. Otherwise it clears the snap extras.
 */
package com.brarelor.panel.template

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRefExtra
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.resetToBaseImage
import com.bririlin.kmp_ai_studio.stackrunner.StackRunner
import app.aistudio.history.HistoryProvider
import app.aistudio.history.HistoryTemplateRecord
import ai.editor.stat.BrareLorStats
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun TemplateFlatViewModel.applyRenvaVanResult(
    coroutineScope: CoroutineScope,
    nodeWrapper: NodeWrapper,
    baseDraftData: DraftData,
    startTime: Long,
) {
    // Cancellation is checked once, before the stack runs, so a cancelled scope stops here rather
    // than starting the work.
    if (!coroutineScope.coroutineContext.isActive) {
        throw CancellationException("AI 操作被取消")
    }
    val taskResult = TemplateHelper.runPromptStack(nodeWrapper, baseDraftData)
    val successResult = taskResult as? StackRunner.TaskResult.SuccessResult
    val url = successResult?.finalImage

    // runCatching keeps any failure while building or sending the stats event from blocking the
    // result handling below.
    runCatching {
        val paramsMap: MutableMap<String, String> = hashMapOf(
            "snap_name" to nodeWrapper.displayName,
            "content_type" to nodeWrapper.contentType,
            "is_success" to if (successResult != null && !url.isNullOrBlank()) "1" else "0",
            "fail_reason" to ((taskResult as? StackRunner.TaskResult.ErrorResult)?.message ?: ""),
            "duration" to (System.currentTimeMillis() - startTime).toString(),
            "final_image" to (url ?: ""),
        )
        BrareLorStats.statCustom("snap_panel", "expose", "snap_result_expose", paramsMap)
    }

    // Success needs both a SuccessResult and a non-blank finalImage. A SuccessResult whose URL is
    // blank falls into the else branch, just like an error.
    if (successResult != null && !url.isNullOrBlank()) {
        val tempPath = operation.enqueuePath(url)
        val draftId = UUID.randomUUID().toString()
        draftHandle.importImage(draftId, tempPath)
        draftHandle.writeMeta(draftId, DraftImageRefExtra(url))
        // Draft data is taken from the current history and reset to use the new draft as its base
        // image. If there is no history, or extraction yields null, no record is written.
        val data = draftHistory?.run { HistoryProvider.DraftHistoryHelper.extractDraftData(this) } ?.run { resetToBaseImage(draftId) }
        if (draftHistory != null && data != null) {
            draftHistory?.recordChange(
                (draftHistory?.current as HistoryTemplateRecord).copy(originDraftData = data, templateNodeKey = nodeWrapper.key, templateNodeTabId = null)
            )
        }
        snapExtrasHolder().set(snapExtras.get())
        // The description comes from the node with the same key in this tab's list, or an empty
        // string when none matches.
        opDesRecorder.setText(nodesByTab[nodeWrapper.tabId]?.find { it.nodeWrapper.key == nodeWrapper.key }
            ?.let(::extractNodeOpDes) ?: "")
    } else {
        snapExtras.set(HashMap())
    }
}
