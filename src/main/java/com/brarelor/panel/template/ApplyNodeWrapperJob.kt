/*
 * Applies a template node. A node with a prompt goes to handleRenvaVanWithTimeout and nothing else
 * runs. Otherwise a non-blank resource id resets the draft to its origin image, then applies a
 * completed download at once or starts a new one.
 */
package com.brarelor.panel.template

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState as AsRDownloadState
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import app.aistudio.history.HistoryRecord
import app.network2.ToastManager2

internal suspend fun TemplateFlatViewModel.applyNodeWrapperJob(nodeWrapper: NodeWrapper) {
    if (nodeWrapper.hasPrompt()) {
        handleRenvaVanWithTimeout(nodeWrapper)
        return
    }

    val resId = nodeWrapper.resourceId
    if (!resId.isNullOrBlank()) {
        // highlightRef stays null without draftHistory, a current entry or a successful
        // loadImageRefs; a success value is cast to DraftImageRef.
        val highlightRef = draftHistory?.current?.let {
            it.loadImageRefs(editorContext.draft).getSuccessValue()
                ?.let { ref -> ref as DraftImageRef }
        }
        // Short-circuit && calls checkApplyDialog only when a ref was loaded.
        operation.resetToOriginImage(draftHistory, highlightRef != null && checkApplyDialog(highlightRef))
        val downloadState = AsRDownloader.instance.getDownloadState(resId)
        val nodes = getTabNodes(nodeWrapper)
        if (downloadState.value is AsRDownloadState.Completed) {
            applyDownloadedTemplate(downloadState.value as AsRDownloadState.Completed, nodes, nodeWrapper)
        } else {
            startDownload(resId, downloadState, nodeWrapper)
        }
    }

    // A null or blank resourceId skips the branch above and only shows the toast.
    if (nodeWrapper.resourceId.isNullOrBlank()) {
        ToastManager2.showToast("模版素材为空")
    }
}
