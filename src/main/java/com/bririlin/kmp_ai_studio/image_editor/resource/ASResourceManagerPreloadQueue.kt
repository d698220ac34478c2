/*
 * Awaits one download by collecting only the first result that the manager's download flow emits
 * for an item.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.ResourceItem
import kotlinx.coroutines.flow.first
import image.result.AsResult

internal suspend fun ASResourceManager.preloadQueue(item: ResourceItem): AsResult<ASResourceManager.DownloadResource> {
    // first() suspends until the handler sends its single result, and it throws
    // NoSuchElementException if the flow completes without emitting anything.
    return this@preloadQueue.downloadWithChannel(item).first()
}
