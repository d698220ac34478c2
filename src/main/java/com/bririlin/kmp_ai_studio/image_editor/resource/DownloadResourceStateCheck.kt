/*
 * Starts a download only from UnInit or Error: Error is reset to UnInit, the flow goes to zero
 * progress, and the download manager gets a callback over the same flow.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun downloadResourceStateCheck(
    manager: ASResourceManager,
    flow: MutableStateFlow<ResourceState>
) {
    if (flow.value is ResourceState.Error) {
        manager.updateResourceState(flow, ResourceState.UnInit(url = flow.value.url))
    }
    if (flow.value is ResourceState.UnInit) {
        manager.updateResourceState(
            flow,
            ResourceState.Progress(url = flow.value.url, progress = 0f)
        )
        // A null url leaves the flow at zero progress without starting a download.
        flow.value.url?.let {
            manager.downloadManager.download(
                it,
                "resource_type_effect",
                DownloadResourceCallback(manager, flow)
            )
        }
    }
}
