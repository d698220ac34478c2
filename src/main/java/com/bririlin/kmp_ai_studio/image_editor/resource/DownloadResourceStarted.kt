/*
 * Records a fetch event's mapped state in the flow through the manager and logs it; unlike
 * downloadResource, it never triggers a download-state refresh.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import kotlinx.coroutines.flow.MutableStateFlow
import app.logging2.AppLogger
import app.logging2.Logger2

suspend fun downloadResourceStarted(
    manager: ASResourceManager,
    flow: MutableStateFlow<ResourceState>,
    event: FetchEvent
): Unit {
    manager.updateResourceState(flow, event.toResourceState())
    Logger2.log(AppLogger.DEFAULT, "downloadResource", "downloadResource:${event.toResourceState()}")
}
