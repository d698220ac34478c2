/*
 * Finds a local file path for an image and returns it as a response map. The work runs on the IO
 * dispatcher, and each result is delivered on Main. The lookup tries, in order, the cache entry
 * for picid, then the cache entry for the URL with its query removed, and finally a download
 * through CacheDelegate.getSuspend. A path is accepted only if its file is larger than 60 bytes.
 * When there is no URL, or the download gives no usable file, the caller gets an error response.
 */
package com.bririlin.scank.feature.asset.handler

import app.coroutine.MapConsumer
import app.files.FileServiceHolder
import app.files.fromPath
import app.storage.CacheDelegate
import com.alrivik.feature.selsara.api.FlutterResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RequestCacheImageApi {

    fun request(
        params: Map<String, Any?>,
        result: MapConsumer,
    ) {
        // Each call launches in a new scope that has no parent job.
        CoroutineScope(Dispatchers.IO).launch {
            val fid = params["picid"]?.toString()
            val url = params["url"]?.toString()

            // A cached file is only used when it is larger than 60 bytes.
            if (fid.isNullOrEmpty().not()) {
                val cachedPath = CacheDelegate.get(fid!!)
                if (cachedPath != null && fileSizeOf(cachedPath) > 60) {
                    withContext(Dispatchers.Main) {
                        result.accept(FlutterResponse.getSucResp(mapOf("imagePath" to cachedPath)))
                    }
                    return@launch
                }
            }

            val safeUrl = url
            // This error also covers a missing url, even though the message names fid.
            if (safeUrl.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    result.accept(FlutterResponse.getError("fid is null or empty!"))
                }
                return@launch
            }

            val getImageFid = safeUrl.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }
                .firstOrNull() ?: safeUrl

            val imgPath = CacheDelegate.get(getImageFid)
            if (imgPath != null && fileSizeOf(imgPath) > 60) {
                withContext(Dispatchers.Main) {
                    result.accept(FlutterResponse.getSucResp(mapOf("imagePath" to imgPath)))
                }
                return@launch
            }

            // The download is stored under the same query-free key, so the next lookup finds it in
            // the cache.
            val newImagePath = CacheDelegate.getSuspend(getImageFid, safeUrl)
            if (newImagePath != null && fileSizeOf(newImagePath) > 60) {
                withContext(Dispatchers.Main) {
                    result.accept(FlutterResponse.getSucResp(mapOf("imagePath" to newImagePath)))
                }
            } else {
                withContext(Dispatchers.Main) {
                    result.accept(FlutterResponse.getError("download error"))
                }
            }
        }
    }
}

/**
 * A missing file reports size 0, so it fails every greater-than-60 check.
 */
private fun fileSizeOf(path: String): Long =
    FileServiceHolder.provider.detailOf(fromPath(path))?.size ?: 0
