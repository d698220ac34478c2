package com.bririlin.scank.feature.asset.handler

import app.config2.ServiceLazyHolder
import app.config2.toMap
import app.coroutine.AppScopeHolder
import app.coroutine.MapConsumer
import app.deeplink2.DeepLinkFacade
import app.deeplink2.EventDispatcher
import app.provider.AssetRepository
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.IdAllocator
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.request.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/**
 * The asset-detail calls of the asset method channel and the asset pages: the detail query (the
 * V2 request, its response answered as a map) and the update of an asset's or a document's last
 * view time in the local asset cache.
 */
object QueryAssetDetailApi {

    /**
     * Runs the detail query of QueryAssetDetailApiV2 with the caller's arguments and answers the
     * response as a map; a null response is answered as an error.
     */
    @JvmStatic
    fun request(args: Map<String, Any?>, result: MapConsumer) {
        QueryAssetDetailApiV2.request(args.toMutableMap(), ValueCallback2<Response<AssetItem>> { response ->
            if (response == null) {
                result.accept(FlutterResponse.getError("query asset detail failed"))
                return@ValueCallback2
            }
            val map: Map<String, Any> =
                (ServiceLazyHolder.primaryStore.encodeToJsonElement(
                    Response.serializer(AssetItem.serializer()),
                    response
                ) as? JsonObject)?.let { toMap(it) } ?: LinkedHashMap()
            result.accept(map)
        })
    }

    /**
     * Sets the view time of the asset named by "fid" to now and answers success; without a fid it
     * answers an error.
     */
    @JvmStatic
    fun updateAssetViewTime(params: Map<String, Any?>, result: MapConsumer) {
        val fid = params["fid"]?.toString()
        if (fid.isNullOrEmpty()) {
            result.accept(FlutterResponse.getError("fid is null"))
            return
        }
        AppScopeHolder.scope.launch(Dispatchers.IO) {
            modifyAssetViewTime(fid, true)
            result.accept(FlutterResponse.getSuccess(fid))
        }
    }

    /**
     * Writes now as the last view time of the asset or document fid (seconds and milliseconds, as
     * the detail query does); with notify the view-time listeners are told.
     */
    @JvmStatic
    fun modifyAssetViewTime(fid: String, notify: Boolean) {
        val currentTimeMillis = System.currentTimeMillis()
        AssetRepository.updateTimeRange(fid, currentTimeMillis / 1000, currentTimeMillis)
        if (notify) {
            AppScopeHolder.scope.launch {
                EventDispatcher.post("UCEVT_Global_SelsaRaViewTimeUpdated", emptyMap())
                DeepLinkFacade.broadcast(IdAllocator.viewTimeUpdateId)
            }
        }
    }
}
