package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The coroutine bodies the Java fetch callbacks (DownloadResourceCallback, DownloadNodeResourceCallback)
 * launch in the manager's scope for each fetch event.
 */
fun downloadResourceEventBlock(
    manager: ASResourceManager,
    flow: MutableStateFlow<ASResourceManager.ResourceState>,
    event: FetchEvent
): suspend CoroutineScope.() -> Unit = {
    downloadResourceStarted(manager, flow, event)
}

/**
 * The node variant records the event's state like [downloadResourceStarted] and, once the file has
 * arrived, refreshes the node's download state from the resource list (a Finish with the local path
 * the download manager now knows).
 */
fun downloadNodeResourceEventBlock(
    manager: ASResourceManager,
    flow: MutableStateFlow<ASResourceManager.ResourceState>,
    event: FetchEvent,
    node: NodeWrapper,
    resources: List<ResourceItem>
): suspend CoroutineScope.() -> Unit = {
    downloadResourceStarted(manager, flow, event)
    if (event is FetchEvent.onSuccess) {
        manager.refreshDownloadState(node, resources)
    }
}
