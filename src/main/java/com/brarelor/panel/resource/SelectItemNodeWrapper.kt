/*
 * Publishes the node as selected and updates its UI, unless the device is offline and its resource
 * is not fully downloaded, in which case a network-error toast is shown instead.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp.base.net.NetworkMonitor
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import com.alrivik.feature.mellazo2.dialog.SuspendHelper
import app.toast.NetworkErrorToastCopy
import node.NodeUIWrapper as NodeUiWrapper

internal suspend fun FlatResourceViewModel<DraftLayerItem>.selectItemNodeWrapper(nodeUIWrapper: NodeUiWrapper?) {
    nodeUIWrapper ?: return

    // A null download state counts as not completed, so such a node is blocked while offline.
    val shouldPreventSelect =
        !NetworkMonitor.isConnected() && nodeUIWrapper.resourceStateV2?.value !is AsDownloadState.Completed

    if (shouldPreventSelect) {
        SuspendHelper.instance.runInMain(NetworkErrorToastCopy())
        return
    }

    _selectedNodeFlow.emit(nodeUIWrapper)
    selectNodeUi(nodeUIWrapper, true)
}
