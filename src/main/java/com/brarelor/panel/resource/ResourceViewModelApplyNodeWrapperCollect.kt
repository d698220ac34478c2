/*
 * Follows a node's download state and refreshes the node cache for each state it receives. The
 * tab's cached list is copied with manualSelected set, stored back under its tab keys and emitted
 * to the nodes flow. When the download completes, a selected node is rendered and its operation
 * recorded, and then the scope is cancelled.
 */
package com.brarelor.panel.resource

import android.text.TextUtils
import node.NodeUIWrapper
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun collect(
    scope: CoroutineScope,
    downloadFlow: MutableStateFlow<AsDownloadState>?,
    model: ResourceViewModel<*>,
    nodeWrapper: NodeWrapper,
    nodeUIWrapper: NodeUIWrapper,
    render: suspend () -> Unit,
    recordOpDes: () -> Unit
) {
    if (downloadFlow == null) return
    // collectLatest cancels the work for an older state once a newer one arrives.
    downloadFlow.collectLatest { state ->
        if (!scope.isActive) return@collectLatest
        val cachedList =
            model.nodesCacheOf[nodeWrapper.tabId]

        val refreshedList: List<NodeUIWrapper>? =
            cachedList?.map { nodeUi ->
                nodeUi.copy(manualSelected = true)
            }

        if (refreshedList != null && refreshedList.isNotEmpty()) {
            val rootTabId = refreshedList[0].nodeWrapper.tabId
            if (!TextUtils.isEmpty(rootTabId)) {
                model.nodesCacheOf[rootTabId] = refreshedList
            }
        }
        // This key is written even when the refreshed list is null.
        model.nodesCacheOf[nodeUIWrapper.nodeWrapper.tabId] = refreshedList
        model.nodesFlowOf.emit(refreshedList)

        if (state is AsDownloadState.Completed) {
            if (nodeUIWrapper.isSelected) {
                render()
                recordOpDes()
            }
            scope.cancel()
        }
    }
}
