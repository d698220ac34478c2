/*
 * Handles picking a node. A null node does nothing. Being offline while the node's resource has
 * not finished downloading shows a network error toast and stops. Otherwise the node is sent as a
 * SelectThirdItem intent and, when operation is true, applied.
 */
package com.brarelor.panel.template

import com.bririlin.kmp.base.net.NetworkMonitor
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import com.alrivik.feature.mellazo2.dialog.SuspendHelper
import node.NodeUIWrapper
import app.toast.NetworkErrorToastCopy

internal fun TemplateFlatViewModel.handleNodeSelection(
    nodeUIWrapper: NodeUIWrapper?,
    operation: Boolean,
) {
    if (nodeUIWrapper != null) {
        // Both branches below overwrite isneterror, so its initial value never matters.
        var isneterror = true;
        // Offline and the resource is not downloaded yet: show the network error instead of selecting
        if (!NetworkMonitor.INSTANCE.isConnected() && nodeUIWrapper.resourceStateV2?.value !is AsDownloadState.Completed) {
            SuspendHelper.runInMain(NetworkErrorToastCopy())
            isneterror = true
        } else {
            isneterror = false
        }
        if (!isneterror) {
            sendIntent(TemplateUiState.SelectThirdItem(nodeUIWrapper))
        } else {
            return
        }
        // Applying only happens after the selection intent has been sent, and never in the
        // offline-error case because of the early return.
        if (operation) {
            applyNodeWrapper(nodeUIWrapper)
        }
    }
}
