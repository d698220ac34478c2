/*
 * Asks the asset backend for records deleted since a stored timestamp, then writes the returned
 * ids, the ones still present locally, and their file names into the caller's map. A volatile flag
 * gates the work: setEnabled switches it, and any successful response clears it. cmsUseKtorfit
 * picks the Ktorfit service or a direct suspending request, and both results are wrapped as
 * KtorfitResponse so one when block handles them.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.scank.feature.asset.model.AssetResponse
import com.bririlin.scank.feature.asset.request.requestSyncSuspend
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.cmsUseKtorfit
import app.network2.AppInfo
import network.RequestIdGenerator
import app.provider.AssetRepository
import airship.storage.PrefsFacade

object QueryDeleteAssetApi {

    @Volatile
    private var enable: Boolean = true

    fun setEnabled(value: Boolean) {
        enable = value
    }

    suspend fun deleteAssetFiles(params:  MutableMap<String, String>) {
        if (!enable) {
            return
        }
        // Fallback when no timestamp is stored: 20 days back, 20*24*60*60*1000 = 1,728,000,000 ms
        // before now.
        val defaultFstTime = System.currentTimeMillis() - 20 * 24 * 60 * 60 * 1000L
        val lastTime = PrefsFacade.getLongValue("sp_key_last_time", defaultFstTime, null)
        val queryParams = mutableMapOf<String, Any>(
                "lastTime" to lastTime,
                "page" to 1,
                "size" to 500)
        val requestId = RequestIdGenerator.generateId()
        // The same generated id is passed as chid to the request and later copied into params
        // under query_delete_chid.
        queryParams["chid"] = requestId
        val response  = if (cmsUseKtorfit()){
            AssetKtorfitServiceCreator.createService().requestDeletePage(chid =  requestId, body =  queryParams)
        }else{
                try {
                    val httpPath = if (AppInfo.product == AppProduct.YESCAN) {
                        "/api/assets/x/page/del"
                    } else {
                        "/api/qmWAqnZ0zgh7HAh/ES1cTMKvtUniU72"
                    }
                    KtorfitResponse.success(
                        requestSyncSuspend<AssetResponse>(
                            chid = requestId,
                            path = httpPath,
                            params = queryParams
                        )
                    )
                } catch (e: Throwable) {
                    // Any failure becomes an Error, which the when below ignores, leaving the flag
                    // and stored timestamp unchanged.
                    KtorfitResponse.error(e)
                }
        }


        when (response) {
            is KtorfitResponse.Success -> {
                val resp = response.data
                // Cleared on every success, even with an empty list, so later calls return at once
                // until setEnabled(true); the timestamp advances only when items came back.
                enable=false
                if (null != resp && null != resp.data?.list &&  resp.data?.list?.size!! > 0) {
                    getLastTimeStore().putLongValue("sp_key_last_time", System.currentTimeMillis(), null)
                    // A null fid becomes an empty string, so idList keeps one entry per returned
                    // item.
                    val idList= resp.data?.list?.map { it.fid?:"" }
                    //过滤出本地存在的标识
                    val existentFids = AssetRepository.filterExistingFids(idList)
                    params.put("query_delete_chid", requestId)
                    if (!idList.isNullOrEmpty()){
                        // reduce joins with commas, e.g. [a, b, c] gives "a,b,c".
                        params.put("dim_4", idList.reduce { acc, s ->  "$acc,$s" })
                    }
                    if (existentFids.isNotEmpty()){
                        params.put("dim_5"  , existentFids.reduce { acc, s ->  "$acc,$s" })
                        val filtered =   resp.data?.list?.filter { existentFids.contains(it.fid) }
                        // Only file names of returned items whose fid exists locally are joined
                        // here.
                        val fids= filtered?.map { it.fileName }?.reduce { acc, s ->  "$acc,$s" }
                        params.put("dim_6", fids?:"")
                    }
                }
            }
            is KtorfitResponse.Error -> {
            }
        }

    }

    private fun getLastTimeStore() = PrefsFacade

}
