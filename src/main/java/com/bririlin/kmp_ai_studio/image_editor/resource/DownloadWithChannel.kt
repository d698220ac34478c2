package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.ResourceItem
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.DownloadResource
import image.result.AsResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The download of [item] as a flow: ChannelResourceDownload sends the result (an already
 * downloaded file at once, else the fetch outcome) and closes the channel.
 */
internal fun ASResourceManager.downloadWithChannel(item: ResourceItem?): Flow<AsResult<DownloadResource>> =
    callbackFlow { ChannelResourceDownload(item, this@downloadWithChannel)(this) }
