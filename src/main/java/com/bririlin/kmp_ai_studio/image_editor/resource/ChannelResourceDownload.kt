/*
 * Produces one download result for a resource on a channel: a failure when it has no url, the
 * local copy when the file is already downloaded, or else a download started with a
 * DownloadResultHandler while the producer waits for the channel to close.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.ResourceItem
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.DownloadResource
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.logging2.AppLogger
import image.result.AsResult

internal class ChannelResourceDownload(
    private val resource: ResourceItem?,
    private val manager: ASResourceManager
) {
    suspend operator fun invoke(channel: ProducerScope<AsResult<DownloadResource>>) {
        // A null resource also lands here, because the safe call turns its url check into null.
        if (resource?.url == null) {
            channel.trySend(
                AsResult.failure("url is null")
            )
            channel.close()
            return
        }
        //先检查文件是否已下载
        if (manager.isDownloadedFile(resource.url)) {
            val localPath = manager.resolveLocalPathOf(resource.url)
            val downloadResResource = DownloadResource(resource, localPath)
            var preloadResource = manager.preloadResources.find {
                it.localPath == localPath
            }
            // Adds the local copy to manager.preloadResources only when no entry has the same
            // localPath, so repeated calls add no duplicates; the list is replaced by a new one
            // rather than changed in place.
            if (preloadResource == null) {
                val downloadResources = manager.preloadResources
                manager.preloadResources =
                    downloadResources + downloadResResource
            }
            channel.trySend(
                AsResult(downloadResResource)
            )
            channel.close()
            return
        }
        AppLogger.log(
            "downloadResource",
            "download[${resource.id}] - url[${resource.url}]"
        )
        manager.downloadManager.download(
            resource.url,
            resource.fileName,
            DownloadResultHandler(resource, manager, channel)
        )
        // Suspends until the channel is closed or the consumer cancels, which keeps the producer
        // open while the download runs; the block does no cleanup.
        channel.awaitClose() {
            return@awaitClose
        }
    }

}
