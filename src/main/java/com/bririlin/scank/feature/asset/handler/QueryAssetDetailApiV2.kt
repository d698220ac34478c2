/*
 * Loads the children of an asset folder, either from local storage only or from the server, and
 * hands the result to a callback. request launches one coroutine on the IO dispatcher and opens a
 * trace with a root span and a child span. A string map of trace parameters, iTraceParams, is
 * filled from the incoming params and grows along the way; it is reused for trace ends and stat
 * events. The "cache" flag then picks a branch. The cache branch reads stored rows and answers
 * with source "cache". The remote branch sends the query through a Ktorfit service or a
 * callback-based JSON request, merges server rows with stored rows, saves them and answers with
 * source "remote". Every path except a cache miss ends the child span and finishes the trace.
 */
package com.bririlin.scank.feature.asset.handler

import account.AccountFacade
import com.bririlin.kmp.base.account.LoginState
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.IdAllocator
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import app.coroutine.AppScopeHolder
import kotlinx.coroutines.Dispatchers.IO as IoDispatcher
import app.network2.AppInfo
import network.RequestIdGenerator
import app.deeplink2.DeepLinkFacade
import app.deeplink2.EventDispatcher
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.provider.AssetRepository
import app.provider.AssetRepository2
import app.config2.ServiceLazyHolder as JsonProvider
import airship.callback.StatDispatcher
import trace.ServiceLocator

/**
 * Holds no fields, so separate calls to request share only the repositories and services they
 * touch.
 */
object QueryAssetDetailApiV2 {
    @JvmStatic
    fun request(
        params: MutableMap<String, Any?>,
        result: ValueCallback2<Response<AssetItem>>
    ) {
        // Work runs on the app-wide scope's IO dispatcher, so request returns at once and the
        // caller learns the outcome only through result.
        AppScopeHolder.scope.launch(IoDispatcher) {
            val trace = ServiceLocator.getTracer()
            // traceId is generated per call and later goes into KmpWpkUserData, so the remote
            // request headers carry the same trace identity.
            val traceId = RequestIdGenerator.generate()
            val traceName = "camera_query_asset"
            val rootSpan = "asset_query_root"
            val spanName = "span_query_asset_detail"

            // 启动 trace + 根 span
            trace.startTrace(traceName, traceId)
            // The root span is started before addChildSpan, which names rootSpan as the child's
            // parent.
            trace.startRootSpan(rootSpan)

            // 收集请求参数（p_ 前缀公共 + dim_ 定制）
            val iTraceParams = mutableMapOf<String, String>()
            // Every param is copied as a string under a p_ prefix, with null becoming an empty
            // string. For example, parentId=42 gives p_parentId=42 and, through the when,
            // dim_3=42. This runs before localFid and cache are removed from params, so both still
            // appear in the trace.
            params.forEach { (key, value) ->
                iTraceParams["p_$key"] = value?.toString() ?: ""
                when (key) {
                    "parentId" -> iTraceParams["dim_3"] = value?.toString() ?: ""
                }
            }
            // dim_7 holds the account uid, or an empty string when there is none.
            iTraceParams["dim_7"] = AccountFacade.uid ?: ""
            iTraceParams["timestamp"] = System.currentTimeMillis().toString()
            trace.addChildSpan(spanName, rootSpan, iTraceParams)

            // forShow is true only when "cache" holds a Boolean true. A missing key or a String
            // "true" fails the as? cast and falls to the remote branch.
            val forShow = params["cache"] as? Boolean
            val parentId = params["parentId"]?.toString()
            val localFid = params["localFid"]?.toString()
            // Defaults to true when the key is absent or not a Boolean.
            val updateViewAt = params["updateViewAt"] as? Boolean ?: true

            // localFid is removed from params before either branch runs, so it is not sent with
            // the request; the local copy read above stays usable.
            params.remove("localFid")

            if (forShow == true) {
                // 只查缓存
                var subItems: List<AssetItem>? = null
                // Rows stored under the local parent id are tried first, and the server parentId
                // is used only when that gives nothing.
                if (!localFid.isNullOrEmpty()) {
                    subItems = AssetRepository2.getItemsByLocalParent(localFid)
                }
                if (subItems.isNullOrEmpty() && !parentId.isNullOrEmpty()) {
                    subItems = AssetRepository2.getItemsByParent(parentId)
                }

                // Only null aborts here. An empty list continues and yields a cache response with
                // an empty subPicList.
                if (subItems == null) {
                    withContext(Dispatchers.Main) {
                        result.onReceiveValue(null)
                    }
                    return@launch
                }

                // Cached paths are applied to the rows before they go into the response, as the
                // remote branch does after its merge.
                AssetDetailUrls.applyCachedPaths(subItems)

                iTraceParams["size"] = subItems.size.toString()
                trace.endChildSpan(spanName, 0, iTraceParams)
                trace.finishTrace(0, iTraceParams)

                if (!localFid.isNullOrEmpty()) {
                    // The view-time update is gated by the CMS key cms_save_asset_local_view_time,
                    // which defaults to "1" (on).
                    if (CMSService.getParamConfig("cms_save_asset_local_view_time", "1") == "1") {
                        if (updateViewAt) {
                            val currentTime = System.currentTimeMillis()
                            // The same instant is passed twice, once in seconds and once in
                            // milliseconds.
                            AssetRepository.updateSizeRange(localFid, currentTime / 1000, currentTime)
                            // The event and broadcast run in a separate coroutine on the app
                            // scope, so the response below does not wait for them.
                            AppScopeHolder.scope.launch {
                                EventDispatcher.post("UCEVT_Global_SelsaRaViewTimeUpdated", emptyMap())
                                DeepLinkFacade.broadcast(IdAllocator.viewTimeUpdateId)
                            }
                        }
                    }
                }

                // The stored parent item supplies docList and lastSubDoc; when none is found,
                // docList is empty and lastSubDoc is null.
                val assetItem = AssetRepository.getAssetItem(parentId, localFid)
                val resp = AssetItem().apply {
                    fid = parentId
                    this.localFid = localFid
                    subPicList = subItems
                    // 过滤已删除的文档
                    docList = (assetItem?.docList ?: arrayListOf()).filter {
                        // Docs with a null docId are dropped as well as those whose id is in
                        // DeleteAssetsApi.deletedIds.
                        it.docId != null && !DeleteAssetsApi.deletedIds.contains(it.docId)
                    }
                    lastSubDoc = assetItem?.lastSubDoc
                }

                withContext(Dispatchers.Main) {
                    result.onReceiveValue(
                        Response(code = 0, data = resp, source = "cache")
                    )
                }
            } else {
                // The remote query needs a non-empty parentId and a login state other than
                // UNLOGGED; otherwise the final else reports null.
                if (!parentId.isNullOrEmpty() && AccountFacade.loginState != LoginState.UNLOGGED) {
                    val product = "assets_file_manage"
                    // product is written into params so both transports send it, and cache is
                    // removed so the flag does not travel with the request.
                    params["product"] = product
                    params.remove("cache")
                    // chid is a fresh id from the same generator as traceId. It identifies this
                    // request in params, headers, stats and the trace fields chid and dim_1.
                    val chid = RequestIdGenerator.generate()
                    iTraceParams["chid"] = chid
                    iTraceParams["dim_1"] = chid
                    iTraceParams["dim_2"] = parentId
                    iTraceParams["api"] = "v2"
                    StatDispatcher.onEvent(
                        "camera_asset_detail_query_start",
                        linkedMapOf("ev_ct" to "visual").apply { putAll(iTraceParams.toMap()) }
                    )

                    // userData carries the trace identity into the request headers, with spanId
                    // set to the span name.
                    val userData = KmpWpkUserData().apply {
                        this.traceId = traceId
                        this.traceName = traceName
                        this.spanName = spanName
                        this.spanId = spanName
                    }

                    // cmsUseKtorfit picks the transport. Both paths yield a KtorfitResponse, so
                    // the handling after this block is shared.
                    val ktorfitResult: KtorfitResponse<Response<AssetItem>> = if (cmsUseKtorfit()) {
                        // On the Ktorfit path chid is also put into params; the other path hands
                        // it to setUpTokenParam and the header instead.
                        params["chid"] = chid
                        val service = AssetKtorfitServiceCreator.createService()
                        service.requestQueryDetailV2(
                            chid,
                            params,
                            userData.getHeaderMap(chid, product)
                        )
                    } else {
                        try {
                            // suspendCoroutine bridges the callback request into this coroutine.
                            // onSuccess resumes with a success value, and onFailure resumes with
                            // an exception that the surrounding catch turns into
                            // KtorfitResponse.error. The request path depends on whether the app
                            // product is YESCAN.
                            suspendCoroutine<KtorfitResponse<Response<AssetItem>>> { cont ->
                                val path = if (AppInfo.product == AppProduct.YESCAN) {
                                    "/api/assets/x/detail"
                                } else {
                                    "/api/qmWAqnZ0zgh7HAh/URfeZX6rZ3MkCSvn"
                                }
                                val callBack = object : RequestCallBack<Response<AssetItem>> {
                                    override fun onFailure(code: Int, msg: String?) {
                                        cont.resumeWithException(Exception("code:$code message:$msg"))
                                    }

                                    override fun onSuccess(data: Response<AssetItem>) {
                                        cont.resume(KtorfitResponse.success(data))
                                    }
                                }
                                val extraHeaders = emptyMap<String, String>()
                                val host = AssetHostProvider.host
                                // bucket is added to params only on this transport.
                                params["bucket"] = AppInfo.getBucket()
                                CommonRequestManager.setUpTokenParam(params, chid)
                                // The EagleEye-UserData header starts as
                                // product=<product>&chid=<chid> and is then extended with
                                // userData.headerValue. If reading that throws, the base value is
                                // kept.
                                var headerValue = "product=${params["product"] ?: ""}&chid=$chid"
                                try {
                                    headerValue = "$headerValue&${userData.headerValue}"
                                } catch (e: Throwable) {
                                    // 附加 userData 失败时仅使用基础头
                                }
                                // startTime is taken before the request is launched, so the
                                // reported duration covers URL building, the request and decoding.
                                val startTime = System.currentTimeMillis()
                                CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())
                                val headers = mutableMapOf("EagleEye-UserData" to headerValue)
                                headers.putAll(extraHeaders)
                                // The request runs in a new coroutine on unconfinedScope. The
                                // suspended caller resumes only when the callback fires, so each
                                // outcome calls one of onSuccess or onFailure.
                                CommonRequestManager.unconfinedScope.launch {
                                    val url = CommonRequestManager.getUrl(host, path, chid)
                                    try {
                                        // A null or empty body counts as failure code -100. Any
                                        // thrown error, including a decode failure, gives code
                                        // -200.
                                        val json = CommonRequestManager.requestJsonString(url, params, headers, 25000)
                                        if (!json.isNullOrEmpty()) {
                                            val response = JsonProvider.json.decodeFromString(
                                                Response.serializer(AssetItem.serializer()),
                                                json
                                            )
                                            // onSuccess fires before stats are reported. Stats
                                            // count success as response.code == 0, while a
                                            // non-zero code still reaches the caller as a
                                            // transport success.
                                            callBack.onSuccess(response)
                                            CommonRequestUTHelper.statCommonApiResponse(
                                                chid,
                                                path,
                                                params["product"]?.toString(),
                                                response.code ?: 0,
                                                response.message,
                                                response.code == 0,
                                                System.currentTimeMillis() - startTime
                                            )
                                        } else {
                                            callBack.onFailure(-100, "chid: $chid error:$json")
                                            CommonRequestUTHelper.statCommonApiResponse(
                                                chid,
                                                path,
                                                params["product"]?.toString(),
                                                -100,
                                                json,
                                                false,
                                                System.currentTimeMillis() - startTime
                                            )
                                        }
                                    } catch (e: Throwable) {
                                        callBack.onFailure(-200, "chid: $chid ${e.message}")
                                        CommonRequestUTHelper.statCommonApiResponse(
                                            chid,
                                            path,
                                            params["product"]?.toString(),
                                            -200,
                                            e.message,
                                            false,
                                            System.currentTimeMillis() - startTime
                                        )
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            KtorfitResponse.error(e)
                        }
                    }

                    // Success carries the decoded Response; Error carries the exception from
                    // either transport.
                    when (ktorfitResult) {
                        is KtorfitResponse.Success -> {
                            val data = ktorfitResult.data
                            withContext(IoDispatcher) {
                                // Only a non-empty subPicList leads to merging and saving. Null
                                // data or an empty list is traced as an error, yet the response is
                                // still delivered with source "remote".
                                val items = data.data?.subPicList
                                if (!items.isNullOrEmpty()) {
                                    // 按 fid（无则 localFid）索引本地上传状态为 "5" 的条目
                                    val replaceMap = mutableMapOf<String, AssetItem>()
                                    // Stored rows under parentId with uploadState "5" are indexed
                                    // by fid, or by localFid when fid is empty. Rows with neither
                                    // are skipped, and a later row with the same id replaces an
                                    // earlier one.
                                    val dbItems: List<AssetItem> = AssetRepository2.getItemsByParent(parentId)
                                    for (item2 in dbItems) {
                                        if ("5" == item2.uploadState) {
                                            var id = item2.fid
                                            if (id.isNullOrEmpty()) {
                                                id = item2.localFid
                                            }
                                            if (!id.isNullOrEmpty()) {
                                                replaceMap[id] = item2
                                            }
                                        }
                                    }

                                    // Each server row is matched first by fid, then by
                                    // extLocalFid. For example, a stored row with empty fid and
                                    // localFid L1 is indexed as L1, so a server row with fid F9
                                    // and extLocalFid L1 misses on F9 and matches on L1.
                                    for ((index, item) in items.withIndex()) {
                                        var old = replaceMap[item.fid]
                                        if (old == null && !item.extLocalFid.isNullOrEmpty()) {
                                            old = replaceMap[item.extLocalFid]
                                        }
                                        // A match copies detailPath and uploadState "5" from the
                                        // stored row, and detailUrl only when the stored one is
                                        // non-null, so a null stored URL keeps the server's URL.
                                        if (old?.uploadState == "5") {
                                            val updatePath = old
                                            item.detailPath = updatePath?.detailPath
                                            item.uploadState = "5"
                                            if (updatePath?.detailUrl != null) {
                                                item.detailUrl = updatePath.detailUrl
                                            }
                                        }
                                        // Only indexes 0 to 29 go into the trace, each as
                                        // img_<index> holding fid, ext and detailUrl joined by
                                        // commas.
                                        if (index < 30) {
                                            iTraceParams["img_$index"] =
                                                "${item.fid},${item.ext},${item.detailUrl}"
                                        }
                                    }

                                    // Rows are saved after the merge so the copied detail data is
                                    // stored; replaceMap is passed along as well.
                                    AssetRepository2.saveItems(items, localFid, parentId, replaceMap)
                                    if (updateViewAt) {
                                        val currentTimeMillis = System.currentTimeMillis()
                                        // Unlike the cache branch, this update has no CMS switch,
                                        // and it calls updateTimeRange on parentId rather than
                                        // updateSizeRange on localFid.
                                        AssetRepository.updateTimeRange(
                                            parentId,
                                            currentTimeMillis / 1000,
                                            currentTimeMillis
                                        )
                                        AppScopeHolder.scope.launch {
                                            EventDispatcher.post("UCEVT_Global_SelsaRaViewTimeUpdated", emptyMap())
                                            DeepLinkFacade.broadcast(IdAllocator.viewTimeUpdateId)
                                        }
                                    }
                                    // The server's docList is stored under parentId, even when it
                                    // is null.
                                    AssetRepository.updateDocItems(parentId, data.data?.docList)

                                    try {
                                        // The refill is on by default. When enabled, it reads
                                        // stored rows after the save, by localFid first and by
                                        // parentId as the fallback.
                                        val enableRefill =
                                            CMSService.getParamBoolean("cms_camera_local_asset_item_data", true)
                                        if (enableRefill) {
                                            var localItems: List<AssetItem>? = null
                                            if (!localFid.isNullOrEmpty()) {
                                                localItems = AssetRepository2.getItemsByLocalParent(localFid)
                                            }
                                            if (localItems.isNullOrEmpty()) {
                                                localItems = AssetRepository2.getItemsByParent(parentId)
                                            }
                                            if (!localItems.isNullOrEmpty()) {
                                                val sorted = localItems.toMutableList()
                                                sorted.sortBy { it.order }
                                                // The response list is replaced by the stored rows,
                                                // sorted by order; sorted is also used for the
                                                // not-uploaded stats.
                                                data.data?.subPicList = sorted
                                                // Rows with no fid count as not uploaded, and their
                                                // localFids are joined with commas; for example, L1
                                                // and L2 give "L1,L2".
                                                val notUploadI = sorted.filter { it.fid.isNullOrEmpty() }
                                                iTraceParams["not_upload_size"] = notUploadI.size.toString()
                                                iTraceParams["not_upload_ids"] =
                                                    notUploadI.map { it.localFid }
                                                        .reduce { acc, id -> acc + "," + id }
                                                        .toString()
                                            }
                                        }
                                    } catch (e: Throwable) {
                                        // Any error in the refill is caught and ignored, leaving
                                        // subPicList as it was when the error was thrown.
                                        e.message
                                    }

                                    // Cached paths are applied to the final list, whether it came
                                    // from the server or from the refill.
                                    AssetDetailUrls.applyCachedPaths(data.data?.subPicList)

                                    // The traced size is that of the final list, not necessarily
                                    // the server's count.
                                    val size = data.data?.subPicList?.size ?: 0
                                    iTraceParams["size"] = size.toString()
                                    trace.endChildSpan(spanName, 0, iTraceParams)
                                    trace.finishTrace(0, iTraceParams)
                                    StatDispatcher.onEvent(
                                        "camera_asset_detail_query_end",
                                        linkedMapOf("ev_ct" to "visual").apply {
                                            putAll(iTraceParams.toMap())
                                            put("success", "1")
                                        }
                                    )
                                } else {
                                    // The trace and the end event record this case with code -1
                                    // and success 0.
                                    val errorMsg = "response data is null"
                                    iTraceParams["error_msg"] = errorMsg
                                    trace.endChildSpan(spanName, -1, iTraceParams)
                                    trace.finishTrace(-1, iTraceParams)
                                    StatDispatcher.onEvent(
                                        "camera_asset_detail_query_end",
                                        linkedMapOf("ev_ct" to "visual").apply {
                                            putAll(iTraceParams.toMap())
                                            put("success", "0")
                                        }
                                    )
                                }

                                // source is set just before the callback on the Main thread, in
                                // both the merged and empty-data cases.
                                withContext(Dispatchers.Main) {
                                    data.source = "remote"
                                    result.onReceiveValue(data)
                                }
                            }
                        }

                        is KtorfitResponse.Error -> {
                            // The callback gets null through a coroutine on the app scope,
                            // launched before the trace and end event are recorded.
                            val failMsg = ktorfitResult.error.message
                            AppScopeHolder.scope.launch {
                                result.onReceiveValue(null)
                            }
                            // trace 记录失败
                            iTraceParams["error_msg"] = failMsg ?: ""
                            // Transport failures end the span and the trace with -100; empty data
                            // and failed preconditions use -1.
                            trace.endChildSpan(spanName, -100, iTraceParams)
                            trace.finishTrace(-100, iTraceParams)
                            StatDispatcher.onEvent(
                                "camera_asset_detail_query_end",
                                linkedMapOf("ev_ct" to "visual").apply {
                                    putAll(iTraceParams.toMap())
                                    put("success", "0")
                                }
                            )
                        }
                    }
                } else {
                    // The error text names the first failing condition, so an empty parentId is
                    // reported even when the user is also logged out.
                    val errorMsg = if (parentId.isNullOrEmpty()) "parentId is empty" else "not login"
                    iTraceParams["error"] = errorMsg
                    trace.endChildSpan(spanName, -1, iTraceParams)
                    trace.finishTrace(-1, iTraceParams)
                    // Unlike the cache branch, this path sends no start or end stat event; the
                    // caller gets null on the Main thread.
                    withContext(Dispatchers.Main) {
                        result.onReceiveValue(null)
                    }
                }
            }
        }
    }
}
