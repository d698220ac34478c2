/*
 * Looks up a cached thumbnail path for an asset and returns it through a MapConsumer callback as a
 * FlutterResponse. Ids are checked on the caller's thread, then the detail id and cache entry are
 * resolved on a background dispatcher, and each asynchronous reply switches to the main
 * dispatcher.
 */
package com.bririlin.scank.feature.asset.handler

import app.coroutine.AppScopeHolder
import app.coroutine.MapConsumer
import app.provider.AssetRepository
import app.storage.CacheDelegate
import com.alrivik.feature.selsara.api.FlutterResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dispatchers.AppDispatchers

object FileThumbnailPicIdApi {

    // Java callers reach the object as FileThumbnailPicIdApi.instance.
    @JvmField
    val instance: FileThumbnailPicIdApi = this

    /**
     * 根据 fid 或 localFid 查询缩略图路径
     */
    fun request(params: MutableMap<String, Any>, result: MapConsumer) {
        val fid = params["fid"]?.toString()
        val localFid = params["localFid"]?.toString()
        // Either id is enough; when both are missing the error is sent at once, before any
        // coroutine starts.
        if (fid.isNullOrEmpty() && localFid.isNullOrEmpty()) {
            result.accept(FlutterResponse.getError("fid is null or empty!"))
            return
        }
        AppScopeHolder.getScope().launch(AppDispatchers.DEFAULT_VALUE) {
            // Both ids are passed as they are, so either may be null.
            val detailId = AssetRepository.getFidByLocalFid(fid, localFid)
            if (detailId.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    result.accept(FlutterResponse.getError("detailId is null or empty!"))
                }
                return@launch
            }
            val imagePath = CacheDelegate[detailId]
            // A missing or empty cache entry is reported as an error rather than as an empty path.
            if (imagePath.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    result.accept(FlutterResponse.getError("imagePath not find"))
                }
            } else {
                // On success the reply carries a single entry, for example thumbnailPath mapped to
                // the cached path.
                val map: MutableMap<String, Any> = LinkedHashMap()
                map["thumbnailPath"] = imagePath
                withContext(Dispatchers.Main) {
                    result.accept(FlutterResponse.getSucResp(map))
                }
            }
        }
    }

}
