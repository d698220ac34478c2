package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Downloads the resource behind [flow] (ASResourceManager.downloadResource(flow)): a failed flow is
 * reset to UnInit first, an idle one moves to Progress and its url is fetched, every fetch event
 * then updating the flow. A flow already in Progress or Finish starts no second transfer.
 */
internal suspend fun downloadResourceTask(flow: MutableStateFlow<ResourceState>, manager: ASResourceManager) {
    if (flow.value is ResourceState.Error) {
        manager.updateResourceState(flow, ResourceState.UnInit(flow.value.url))
    }
    if (flow.value !is ResourceState.UnInit) return
    val url = flow.value.url ?: return
    manager.updateResourceState(flow, ResourceState.Progress(url, 0f))
    manager.downloadManager.download(url, "resource_type_effect") { event ->
        manager.getScope().launch { downloadResourceStarted(manager, flow, event) }
    }
}
