/*
 * Converts fetch events into exactly one result on a producer channel. A failure sends a failure
 * result. A success records the download in the manager's preloadResources list and sends it. Both
 * outcomes close the channel, which ends the flow a collector reads. Progress events are ignored,
 * so nothing reaches the channel until the fetch settles.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.ResourceItem
import kotlinx.coroutines.channels.ProducerScope
import app.logging2.AppLogger
import image.result.AsResult

class DownloadResultHandler(
    val resource: ResourceItem,
    val manager: ASResourceManager,
    val channel: ProducerScope<AsResult<ASResourceManager.DownloadResource>>
) : (FetchEvent) -> Unit {
    override fun invoke(event: FetchEvent) {
        when (event) {
            is FetchEvent.onFailure -> {
                channel.trySend(AsResult.ResultFactory.failure(event.msg))
                // Closing right after the send completes the flow, so preloadQueue's first()
                // receives this failure.
                channel.close(cause = null)
            }

            is FetchEvent.onSuccess -> {
                val download = ASResourceManager.DownloadResource(
                    resource = resource,
                    localPath = event.localPath
                )
                // Register the downloaded file only once per local path
                val isExist =
                    manager.preloadResources.find { it.localPath == event.localPath }
                // A repeated local path skips both the log and the append, but the download is
                // still sent to the channel.
                if (isExist == null) {
                    AppLogger.info(
                        tag = "downloadResource",
                        message = "success[${resource.resourceId}] - url[${resource.url}]"
                    )
                    // The list is rebuilt and reassigned rather than mutated in place, so readers
                    // keep whatever list they already hold.
                    val items = buildList {
                        addAll(manager.preloadResources)
                        add(download)
                    }
                    manager.preloadResources = items
                }
                channel.trySend(AsResult(download))
                channel.close(cause = null)
            }

            is FetchEvent.onProgress -> {
            }
        }
    }
}
