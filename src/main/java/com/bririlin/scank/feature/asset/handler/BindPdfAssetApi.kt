/*
 * Starts a server-side "pic2pdf" export of an uploaded asset and reports the outcome as a Boolean
 * through a ValueCallback2. bindPdfAsset works out the upload fid from the given fileId, the local
 * repository, or the running upload task; if the task has no fid yet, it waits for the task to
 * finish. bindTask then polls the upload task's status until it reports true and posts the export
 * request, over Ktorfit or over the hand-built request path depending on cmsUseKtorfit. On success
 * it also sends a global "asset added" event.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.utils.EventReporter
import com.bririlin.kmp.base.utils.PollingTask
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.IdAllocator
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager
import com.bririlin.scank.feature.assetedit.helper.FileTypeUtil
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import app.coroutine.AppScopeHolder
import app.deeplink2.EventDispatcher
import app.deeplink2.JsEventSender2
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import app.network2.AppInfo
import app.network2.DateFormatter
import network.RequestIdGenerator
import app.provider.AssetRepository
import jsonutil.appJson

object BindPdfAssetApi {
    /**
     * bindTask's coroutines run in this scope; every caller callback is switched to
     * Dispatchers.Main explicitly.
     */
    private val scope = createMainScope()

    /**
     * Upload fids that have gone through bindTask. The add is unconditional, so the same fid can
     * appear more than once.
     */
    private val pendingUploadFids = mutableListOf<String>()

    /**
     * Expects a non-empty uploadFid. If uploadTaskId is null or empty, the task id is looked up in
     * AssetRepository. Returns at once; the result comes later through callBack, except when the
     * early return below fires, which invokes no callback.
     */
    fun bindTask(
        localFid: String?,
        fileName: String?,
        callBack: ValueCallback2<Boolean>?,
        uploadFid: String,
        uploadTaskId: String?
    ) {
        // An upload already handled once is skipped if it already has a PDF document
        if (pendingUploadFids.contains(uploadFid)) {
            val item = AssetRepository.getAssetItem(uploadFid, null)
            val docList = item?.docList
            if (!docList.isNullOrEmpty()) {
                val isDoc = docList.any {
                    FileTypeUtil.getFileStrByExtension(it.fileType) == "pdf"
                }
                if (isDoc) {
                    return
                }
            }
        }

        pendingUploadFids.add(uploadFid)

        // Everything below runs in order: wait for the upload task, then request the export, then
        // report the result.
        scope.launch {
            // Falls back to the repository item found by fid or local fid. If neither that nor
            // uploadTaskId gives an id, polling is skipped and the export is requested straight
            // away.
            val newTaskId = if (uploadTaskId.isNullOrEmpty()) {
                AssetRepository.getAssetItem(uploadFid, localFid)?.taskId
            } else {
                uploadTaskId
            }

            if (!newTaskId.isNullOrEmpty()) {
                // Poll the upload task until it reports completion
                suspendCoroutine<Boolean> { pollContinuation ->
                    val pollTask = PollingTask(500)
                    pollTask.start {
                        val start = linkedMapOf<String, Any?>()
                        start["product"] = "common_export"
                        start["taskId"] = newTaskId
                        start["fid"] = uploadFid
                        // Suspends the tick until TaskInfoCallback resumes it with the Boolean
                        // answer for this request.
                        val res = suspendCoroutine<Boolean> { subContinuation ->
                            AssetTaskInfoApi.requestTaskInfo(
                                start,
                                TaskInfoCallback(subContinuation)
                            )
                        }
                        // A false answer leaves the poller running for the next tick. A true
                        // answer stops it before resuming, so the outer continuation is resumed
                        // once.
                        if (res) {
                            pollTask.stop()
                            pollContinuation.resume(true)
                        }
                    }
                }
            }

            // With no fileName, the export is named with a fixed prefix followed by today's date
            // as eight digits in yyyyMMdd order.
            val targetFileName = fileName ?: ("扫描件_" + DateFormatter().formatDate("yyyyMMdd", System.currentTimeMillis()))
            val params = linkedMapOf<String, Any?>()
            params["async"] = true
            params["convertType"] = "pic2pdf"
            params["product"] = "common_export"
            params["fileName"] = targetFileName
            params["needSaveDocAssets"] = true
            // The same fid is sent both as the source of the conversion and as the asset the
            // resulting document is related to.
            params["relatedAssetsId"] = uploadFid
            params["sourceAssetsId"] = uploadFid
            params["clientSource"] = 1

            // Both branches yield a KtorfitResponse, so the success check below does not depend on
            // the transport. The Ktorfit path puts its chid into params and passes 60000L to the
            // service creator.
            val result = if (cmsUseKtorfit()) {
                val chid = RequestIdGenerator.instance.generateId()
                params["chid"] = chid
                AssetKtorfitServiceCreator.createService(60000L).requestCommonExport(chid, params)
            } else {
                try {
                    // Turns the callback-style request into a suspending call. onFailure resumes
                    // with an exception, which the outer catch converts into
                    // KtorfitResponse.error.
                    suspendCoroutine<KtorfitResponse<Response<JsonElement>>> {
                        val callback = object : RequestCallBack<Response<JsonElement>> {
                            override fun onFailure(code: Int, msg: String?) {
                                it.resumeWithException(Exception("$code $msg"))
                            }

                            override fun onSuccess(data: Response<JsonElement>) {
                                it.resume(KtorfitResponse.success(data))
                            }
                        }

                        // A local helper that performs one request. It adds the bucket and token
                        // parameters, builds the EagleEye-UserData header as
                        // "product=common_export&chid=<id>", and records timing stats. It launches
                        // on unconfinedScope, so it returns before the response arrives.
                        fun requestApi(
                            baseUrl: String,
                            path: String,
                            params: MutableMap<String, Any?>,
                            cb: RequestCallBack<Response<JsonElement>>,
                            actionId: String?,
                            headers: Map<String, String>
                        ) {
                            // actionId is always null at the only call, so every request gets a
                            // freshly generated chid.
                            val chid = actionId ?: RequestIdGenerator.instance.generateId()
                            params["bucket"] = AppInfo.channel
                            CommonRequestManager.setUpTokenParam(params, chid)
                            val sb = StringBuilder()
                            sb.append("product=")
                            sb.append(params["product"] ?: "")
                            sb.append("&chid=")
                            sb.append(chid)
                            val userData = sb.toString()
                            val requestTime = System.currentTimeMillis()
                            CommonRequestUTHelper.statCommonApiRequest(
                                chid,
                                path,
                                params["product"]?.toString()
                            )
                            val finalHeaders = mutableMapOf<String, String>()
                            finalHeaders["EagleEye-UserData"] = userData
                            // Caller headers are added after EagleEye-UserData, so a caller entry
                            // with that key would replace it.
                            finalHeaders.putAll(headers)
                            CommonRequestManager.unconfinedScope.launch(block = {
                                val url =
                                    CommonRequestManager.getUrl(
                                        baseUrl,
                                        path,
                                        chid
                                    )
                                try {
                                    // The request is given a 25000 timeout, separate from the
                                    // 60000L used on the Ktorfit path.
                                    val result = CommonRequestManager.requestJsonString(
                                        url,
                                        params,
                                        finalHeaders,
                                        25000
                                    )
                                    // A null or empty body is reported with code -100 and counts
                                    // as a failed request in the stats.
                                    if (result.isNullOrEmpty()) {
                                        cb.onFailure(-100, "chid: $chid error:$result")
                                        CommonRequestUTHelper.statCommonApiResponse(
                                            chid,
                                            path,
                                            params["product"]?.toString(),
                                            -100,
                                            result,
                                            false,
                                            System.currentTimeMillis() - requestTime
                                        )
                                    } else {
                                        // A body that fails to decode throws here and ends in the
                                        // catch below with code -200. Decoding errors and network
                                        // errors therefore look the same to the caller.
                                        val transformResponse = appJson().decodeFromString(
                                            Response.serializer(JsonElement.serializer()),
                                            result
                                        )
                                        // The caller is resumed before the stats are recorded. The
                                        // stat success flag is set only when the decoded code is
                                        // exactly 0.
                                        cb.onSuccess(transformResponse)
                                        CommonRequestUTHelper.statCommonApiResponse(
                                            chid,
                                            path,
                                            params["product"]?.toString(),
                                            transformResponse.code ?: 0,
                                            transformResponse.message,
                                            transformResponse.code == 0,
                                            System.currentTimeMillis() - requestTime
                                        )
                                    }
                                } catch (e: Throwable) {
                                    cb.onFailure(-200, "chid: $chid ${e.message}")
                                    CommonRequestUTHelper.statCommonApiResponse(
                                        chid,
                                        path,
                                        params["product"]?.toString(),
                                        -200,
                                        e.message,
                                        false,
                                        System.currentTimeMillis() - requestTime
                                    )
                                }
                            })
                        }

                        // Sends the params already filled in above, with the current asset host
                        // and no extra headers.
                        requestApi(
                            AssetHostProvider.instance.getHost(),
                            "/api/5bv83qLYokFOcHIK/Z6wCYgqOqenWNzjr",
                            params,
                            callback,
                            null,
                            emptyMap(),
                        )
                    }
                } catch (e: Throwable) {
                    KtorfitResponse.error(e)
                }
            }


            // Only a decodable body with code 0 (or no code) counts as success, whichever transport
            // was used; any other code is reported to the caller as false.
            if (result is KtorfitResponse.Success && (result.data.code ?: 0) == 0) {
                // The true result is delivered first. The delay then postpones the JS event and
                // the broadcast by 2000 ms without holding up the caller.
                withContext(Dispatchers.Main) {
                    callBack?.onReceiveValue(true)

                    delay(2000)
                    JsEventSender2.sendEvent("EVT_Global_Add_Asset_Finish", emptyMap())
                    EventDispatcher.broadcast(IdAllocator.constantIdB)
                }
            } else {
                withContext(Dispatchers.Main) {
                    callBack?.onReceiveValue(false)
                }
            }
        }

    }

    /**
     * Needs at least one of fileId and localFid; with both null or empty it returns without
     * invoking callBack. An explicit fileId is used as is, and its task id is resolved later in
     * bindTask.
     */
    fun bindPdfAsset(
        fileId: String?,
        localFid: String?,
        fileName: String?,
        callBack: ValueCallback2<Boolean>?
    ) {
        if (fileId.isNullOrEmpty() && localFid.isNullOrEmpty()) {
            return
        }
        var newFid = fileId
        var newTaskId: String? = null
        // Only without a fileId is the fid and task id taken from the repository item for
        // localFid. If no item exists, both stay empty or null.
        if (fileId.isNullOrEmpty()) {
            val item = AssetRepository.getAssetItem(null, localFid)
            if (item != null) {
                newFid = item.fid
                newTaskId = item.taskId
            }
        }

        val bind: (String, String?) -> Unit = { uploadFid, uploadTaskId ->
            bindTask(localFid, fileName, callBack, uploadFid, uploadTaskId)
        }

        // Reaching this branch means fileId was empty, so localFid is non-empty. A missing current
        // task therefore fails the comparison below and reports false.
        if (newFid.isNullOrEmpty()) {
            // No fid yet: take it from the running upload task of this local file
            val task = AssetIncreaseManager.instance.currentTaskRecord
            if (task?.getLocalFid() == localFid) {
                val taskFileId = task?.getFileId()
                val taskTaskId = task?.taskId
                // If the running task for this local file already has both ids, binding starts at
                // once. Otherwise a listener is added on the app scope and binding waits for the
                // task's finish report.
                if (!taskFileId.isNullOrEmpty() && !taskTaskId.isNullOrEmpty()) {
                    bind.invoke(taskFileId, taskTaskId)
                } else {
                    val listener = FidTaskCallback(bind, callBack)
                    AppScopeHolder.getScope().launch {
                        task?.addFinishListener(listener)
                    }
                }
            } else {
                callBack?.onReceiveValue(false)
            }
        } else {
            bind.invoke(newFid, newTaskId)
        }

    }

    /**
     * Finish listener for an upload task. A report with a non-empty "fid" starts binding with its
     * "taskId", which may be null and then gets looked up in bindTask; any other report sends
     * false to the caller.
     */
    class FidTaskCallback(
        private val action: (String, String?) -> Unit,
        private val callBack: ValueCallback2<Boolean>?
    ) : EventReporter {
        override fun report(data: Map<String, *>) {
            val fid = data["fid"]?.toString()
            val tid = data["taskId"]?.toString()
            if (!fid.isNullOrEmpty()) {
                action.invoke(fid, tid)
            } else {
                callBack?.onReceiveValue(false)
            }
        }

    }


}
