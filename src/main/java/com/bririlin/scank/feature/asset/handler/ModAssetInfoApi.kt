/*
 * Sends asset edit requests (modify info, modify tags, mark usage, add file) on a lazily created
 * IO scope, and hands each parsed Response back through a ValueCallback2, or null on failure. Each
 * call picks its transport at run time. When cmsUseKtorfit() is true the request goes through a
 * service from AssetKtorfitServiceCreator; otherwise the legacy CommonRequestManager path is
 * bridged into the coroutine with suspendCoroutine. Both paths yield a KtorfitResponse that a when
 * splits into Success and Error. The caller's parameter map is shared state: fields such as chid,
 * bucket and token data may be written into it before sending, and request reads it back
 * afterwards to update local records.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import app.network2.AppInfo
import network.RequestIdGenerator
import app.config2.ServiceLazyHolder
import app.coroutine.AppScopeHolder
import app.coroutine.MapConsumer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import app.provider.AssetRepository
import app.provider.AssetRepository2
import trace.ServiceLocator

object ModAssetInfoApi {

    /**
     * Created on first access by createIoScope, so no scope exists until one of the methods below
     * runs; all four senders and requestMethod launch on it.
     */
    private val scope by lazy { createIoScope() }

    /**
     * Sends the modify-file request and, on any answer other than code 3100, mirrors the sent
     * fields into the local repositories before calling back. Returns at once; the callback runs
     * later on AppScopeHolder.scope with the response, or with null when the send failed or setup
     * threw.
     */
    @JvmStatic
    fun request(paramObject: MutableMap<String, Any>, callBack: ValueCallback2<Response<JsonElement>?>?) {
        // Defaults product only when the key is absent, so a caller's own product value is kept;
        // the value goes out with the body and into the header and stat call of the legacy path.
        if (!paramObject.containsKey("product")) {
            paramObject.put("product", "assets_file_manage")
        }
        scope.launch {
            val res = if (cmsUseKtorfit()) {
                // This chid is written into the map so it goes out with the body, and it is also
                // passed separately to the service call.
                val chid: String = RequestIdGenerator.generate()
                paramObject.put("chid", chid)
                AssetKtorfitServiceCreator.createService().requestModifyAssetInfo(chid, paramObject)
            } else {
                // runCatching turns anything thrown while building the legacy request into
                // KtorfitResponse.error, so the when below still sees an Error and the callback
                // gets null.
                runCatching {
                    // The coroutine stays suspended until the continuation handed to
                    // ResponseContinuation is resumed; the value it is resumed with becomes res.
                    suspendCoroutine<KtorfitResponse<Response<JsonElement>>> {
                        // One product uses readable paths and every other product uses a different
                        // path; the strings are used exactly as given.
                        val url = if (AppInfo.product == AppProduct.YESCAN) {
                            "/api/assets/x/modify/file"
                        } else {
                            "/api/qmWAqnZ0zgh7HAh/RgXIcafLFUNUKL4"
                        }
                        val responseCb = ResponseContinuation(it)
                        val header =  mutableMapOf<String, String>()
                        // A fresh chid for the legacy path; unlike the ktorfit path it is not put
                        // into the map but goes to setUpTokenParam, the header and the stat call.
                        val chid = RequestIdGenerator.generate()
                        val host: String = AssetHostProvider.host
                        // Writes the channel into the caller's map as bucket, replacing any bucket
                        // the caller set.
                        paramObject["bucket"] = AppInfo.channel
                        CommonRequestManager.setUpTokenParam(paramObject, chid)
                        // A missing product becomes an empty value, giving product=&chid=<id>;
                        // here product was defaulted above, so it is present.
                        header["EagleEye-UserData"] = "product=${paramObject["product"] ?: ""}&chid=${chid}"
                        val reqTime = System.currentTimeMillis()
                        val reqProduct = paramObject["product"]?.toString()
                        CommonRequestUTHelper.statCommonApiRequest(chid, url, reqProduct)
                        header.putAll(header)
                        // requestAsync runs on unconfinedScope rather than in this coroutine, so
                        // cancelling scope does not cancel it; its only link back to this
                        // coroutine is responseCb.
                        CommonRequestManager.unconfinedScope.launch {
                            CommonRequestManager.requestAsync(host, url, chid, paramObject, header,
                                25000, responseCb, reqTime)
                        }
                    }
                }.getOrElse {
                    KtorfitResponse.error(it)
                }
            }
            when (res) {
                is KtorfitResponse.Success -> {
                    val resp = res.data
                    // A 3100 answer leaves local records untouched and reports nothing
                    if (resp.code != 3100){
                        // Every local update needs fid; fields absent from the map are skipped, so
                        // a request carrying only fid and tags touches only the tag record.
                        val fid = paramObject["fid"]?.toString()
                        val fileName = paramObject["fileName"]?.toString()
                        val orderStr = paramObject["sorted"]?.toString()
                        if (fid != null) {
                            if (fileName != null) {
                                AssetRepository.updateExtField(fid, fileName)
                            }
                            if (orderStr != null) {
                                // Comma split with no trimming: sorted = "a,b,c" gives [a, b, c]
                                // for reorderItems, and an empty string gives a one-element list
                                // holding an empty string.
                                val orderList = orderStr.split(",")
                                orderList?.let {
                                    AssetRepository2.reorderItems(fid, it)
                                }
                            }
                        }
                        val tagsStr = paramObject["tags"]?.toString()
                        if (fid != null && tagsStr != null) {
                            val tagList = tagsStr.split(",")
                            // Tags "x,y" become the list [x, y], which primaryStore encodes with a
                            // string-list serializer before updateStatus stores it.
                            val tags = ServiceLazyHolder.primaryStore.encodeToString(
                                ListSerializer(String.serializer()), tagList)
                            AssetRepository.updateStatus(fid, tags)
                        }
                        val relateBusinessStr = paramObject["relatedBusiness"]?.toString()
                        if (fid != null && relateBusinessStr != null) {
                            AssetRepository.updateLocalFidField(fid, relateBusinessStr)
                        }
                        val extStr = paramObject["ext"]?.toString()
                        if (fid != null && extStr != null) {
                            // The ext string goes in as the third argument, with null as the
                            // second.
                            AssetRepository.updateTagState(fid, null, extStr)
                        }
                        // Launched, not awaited: the local updates above finish before the
                        // callback is scheduled, but the callback itself runs on
                        // AppScopeHolder.scope and may run after this coroutine has ended.
                        AppScopeHolder.scope.launch { callBack?.onReceiveValue(resp) }
                    }
                }

                is KtorfitResponse.Error -> {
                    // Failures report null rather than an error object, so callers cannot tell a
                    // transport error from a setup error.
                    AppScopeHolder.scope.launch { callBack?.onReceiveValue(null) }
                }
            }
        }
    }

    /**
     * The same modify call under the name the share/export handlers and ImageWipeWriteHelper use
     * (fid with fileName / relatedBusiness / ext, as request updates them locally).
     */
    @JvmStatic
    fun modifyAssetInfo(paramObject: MutableMap<String, Any>, callBack: ValueCallback2<Response<JsonElement>?>?) {
        request(paramObject, callBack)
    }

    /**
     * Sends the modify-tags request and passes the response, or null on failure, to the callback.
     * Unlike request it neither defaults product nor changes local records, so the legacy header
     * carries an empty product when the caller omits it.
     */
    @JvmStatic
    fun modifyTags(paramObject: MutableMap<String, Any>, callBack: ValueCallback2<Response<JsonElement>?>?) {
        scope.launch {
            val res = if (cmsUseKtorfit()) {
                val chid: String = RequestIdGenerator.generate()
                paramObject.put("chid", chid)
                AssetKtorfitServiceCreator.createService().requestModifyTags(chid, paramObject)
            } else {
                runCatching {
                    suspendCoroutine<KtorfitResponse<Response<JsonElement>>> {
                        val url = if (AppInfo.product == AppProduct.YESCAN) {
                            "/api/assets/x/modify/tags"
                        } else {
                            "/api/qmWAqnZ0zgh7HAh/LHosIOvlv7UvIaL"
                        }
                        // ModifyTagsCallback receives the continuation; this coroutine resumes
                        // only once that continuation is resumed.
                        val responseCb = ModifyTagsCallback(it)
                        val header =  mutableMapOf<String, String>()
                        val chid = RequestIdGenerator.generate()
                        val host: String = AssetHostProvider.host
                        paramObject["bucket"] = AppInfo.channel
                        CommonRequestManager.setUpTokenParam(paramObject, chid)
                        header["EagleEye-UserData"] = "product=${paramObject["product"] ?: ""}&chid=${chid}"
                        val reqTime = System.currentTimeMillis()
                        val reqProduct = paramObject["product"]?.toString()
                        CommonRequestUTHelper.statCommonApiRequest(chid, url, reqProduct)
                        header.putAll(header)
                        CommonRequestManager.unconfinedScope.launch {
                            CommonRequestManager.requestAsync(host, url, chid, paramObject, header,
                                25000, responseCb, reqTime)
                        }
                    }
                }.getOrElse {
                    KtorfitResponse.error(it)
                }
            }

            when (res) {
                is KtorfitResponse.Success -> {
                    val resp = res.data
                    // Any Success is passed on whatever its code, including 3100, which request
                    // withholds.
                    AppScopeHolder.scope.launch { callBack?.onReceiveValue(resp) }
                }

                is KtorfitResponse.Error -> {
                    AppScopeHolder.scope.launch { callBack?.onReceiveValue(null) }
                }
            }
        }
    }

    /**
     * Sends the mark-usage request using the same two-path pattern as modifyTags, with
     * MarkUsageCallBack bridging the legacy answer; it changes no local state and sets no product
     * default.
     */
    @JvmStatic
    fun markUsgae(paramObject: MutableMap<String, Any>, callBack: ValueCallback2<Response<JsonElement>?>?) {
        scope.launch {
            val res = if (cmsUseKtorfit()) {
                val chid: String = RequestIdGenerator.generate()
                paramObject.put("chid", chid)
                AssetKtorfitServiceCreator.createService().requestMarkUsage(chid, paramObject)
            } else {
                runCatching {
                    suspendCoroutine<KtorfitResponse<Response<JsonElement>>> {
                        val url = if (AppInfo.product == AppProduct.YESCAN) {
                            "/api/assets/x/mark/usage"
                        } else {
                            "/api/qmWAqnZ0zgh7HAh/aikdPyLibTr81mp"
                        }
                        val responseCb = MarkUsageCallBack(it)
                        val header =  mutableMapOf<String, String>()
                        val chid = RequestIdGenerator.generate()
                        val host: String = AssetHostProvider.host
                        paramObject["bucket"] = AppInfo.channel
                        CommonRequestManager.setUpTokenParam(paramObject, chid)
                        header["EagleEye-UserData"] = "product=${paramObject["product"] ?: ""}&chid=${chid}"
                        val reqTime = System.currentTimeMillis()
                        val reqProduct = paramObject["product"]?.toString()
                        CommonRequestUTHelper.statCommonApiRequest(chid, url, reqProduct)
                        header.putAll(header)
                        CommonRequestManager.unconfinedScope.launch {
                            CommonRequestManager.requestAsync(host, url, chid, paramObject, header,
                                25000, responseCb, reqTime)
                        }
                    }
                }.getOrElse {
                    KtorfitResponse.error(it)
                }
            }

            when (res) {
                is KtorfitResponse.Success -> {
                    val resp = res.data
                    AppScopeHolder.scope.launch { callBack?.onReceiveValue(resp) }
                }

                is KtorfitResponse.Error -> {
                    AppScopeHolder.scope.launch { callBack?.onReceiveValue(null) }
                }
            }
        }
    }

    /**
     * Sends the add-file request; unlike the other three senders it delivers the callback with
     * withContext, so this coroutine waits for the callback before it continues.
     */
    @JvmStatic
    fun addFileToAsset(paramObject: MutableMap<String, Any>, callBack: ValueCallback2<Response<JsonElement>?>?) {
        scope.launch {
            val res = if (cmsUseKtorfit()) {
                val chid: String = RequestIdGenerator.generate()
                paramObject.put("chid", chid)
                AssetKtorfitServiceCreator.createService().requestAddFileToAsset(chid, paramObject)
            } else {
                runCatching {
                    suspendCoroutine<KtorfitResponse<Response<JsonElement>>> {
                        val url = if (AppInfo.product == AppProduct.YESCAN) {
                            "/api/doc/x/add/file"
                        } else {
                            "/api/K0lNv1MUqGbGLGX/P4juv8hDcXOgNLx"
                        }
                        val responseCb = AddFileToAssetCallBack(it)
                        val header =  mutableMapOf<String, String>()
                        val chid = RequestIdGenerator.generate()
                        val host: String = AssetHostProvider.host
                        paramObject["bucket"] = AppInfo.channel
                        CommonRequestManager.setUpTokenParam(paramObject, chid)
                        header["EagleEye-UserData"] = "product=${paramObject["product"] ?: ""}&chid=${chid}"
                        val reqTime = System.currentTimeMillis()
                        val reqProduct = paramObject["product"]?.toString()
                        CommonRequestUTHelper.statCommonApiRequest(chid, url, reqProduct)
                        header.putAll(header)
                        CommonRequestManager.unconfinedScope.launch {
                            CommonRequestManager.requestAsync(host, url, chid, paramObject, header,
                                25000, responseCb, reqTime)
                        }
                    }
                }.getOrElse {
                    KtorfitResponse.error(it)
                }
            }

            when (res) {
                is KtorfitResponse.Success -> {
                    val resp = res.data
                    // The callback runs on Dispatchers.Main and returns before addFileFinished
                    // starts, and addFileFinished runs only on Success.
                    withContext(Dispatchers.Main) { callBack?.onReceiveValue(resp) }
                    withContext(Dispatchers.IO) {
                        // Receives the same map that was sent, including any chid, bucket and
                        // token fields added above.
                        AddFileToAsseHelper.addFileFinished(paramObject)
                    }
                }

                is KtorfitResponse.Error -> {
                    // On Error the callback gets null and addFileFinished is not called.
                    withContext(Dispatchers.Main) { callBack?.onReceiveValue(null) }
                }
            }
        }
    }


    fun requestMethod(param: MutableMap<String, Any?>, result: MapConsumer) {
        if (!param.containsKey("product")) {
            param.put("product", "assets_file_manage")
        }
        // One generated id serves as the trace id and is also stored in KmpWpkUserData, which ties
        // the request data to this trace.
        val traceId = RequestIdGenerator.generate()
        val tracer = ServiceLocator.service
        tracer.startTrace("span_asset_edit_trace", traceId)
        tracer.startRootSpan("span_asset_edit_root")
        // The map built from param serves both as the child span's attributes and as an argument
        // to the modify call, so both see the same values.
        val map = DeleteAssetsApi.buildParams(param)
        // The child span names span_asset_edit_root as its parent, so the root span has to be
        // started before it, as the line above does.
        tracer.startChildSpan("span_asset_modify", "span_asset_edit_root", map)
        val kmpWpkUserData = KmpWpkUserData().apply {
            this.traceId = traceId
            this.traceName = "span_asset_edit_trace"
            this.spanId = "span_asset_modify"
            this.spanName = "span_asset_modify"
        }
        scope.launch {
            // Fully qualified so it resolves to the package-level modifyAssetInfo rather than this
            // object's member of the same name, which takes different arguments.
            com.bririlin.scank.feature.asset.handler.modifyAssetInfo(param, kmpWpkUserData, tracer, map, result)
        }
    }


}
