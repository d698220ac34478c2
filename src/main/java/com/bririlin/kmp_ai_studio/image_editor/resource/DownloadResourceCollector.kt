/*
 * Applies one fetch event to a resource's state flow through the manager and logs the mapped
 * state. It then asks the manager to refresh the node's download state from the snapshot list,
 * except for progress events still below 1.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceItem
import kotlinx.coroutines.flow.MutableStateFlow
import app.logging2.AppLogger
import app.logging2.Logger2

suspend fun downloadResource(
    manager: ASResourceManager,
    flow: MutableStateFlow<ResourceState>,
    event: FetchEvent,
    nodeWrapper: NodeWrapper,
    snapshotResources: List<ResourceItem>
) {
    manager.updateResourceState(flow, event.toResourceState())
    Logger2.log(AppLogger.DEFAULT, "downloadResource", "downloadResource:${event.toResourceState()}")
    // Refresh only when the event is not an unfinished progress update
    if (event !is FetchEvent.onProgress || event.progress >= 1f) {
        // Progress of exactly 1f counts as done and refreshes too.
        manager.refreshDownloadState(nodeWrapper, snapshotResources)
    }
}
