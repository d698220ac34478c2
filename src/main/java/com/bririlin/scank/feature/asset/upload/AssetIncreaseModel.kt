/*
 * Runs one asset upload task end to end: it reloads the stored record on retries, uploads the
 * missing picture files, prunes the pictures that still lack both URLs, and sends an add-file or
 * supply-picture request. The task record is mutated all along the way and saved through
 * AssetRepository in onUploadFinish. UI observers get record snapshots on the main dispatcher, a
 * state map from notifyUploadFinish and a JS event on success. A tracer, a stats dispatcher and
 * SelsaRaReporter share one recordInfo map, which the steps keep filling in, and failed first
 * attempts queue a retry through AssetIncreaseManager.
 */
package com.bririlin.scank.feature.asset.upload

import account.AccountFacade
import app.provider.AssetRepository
import app.provider.AssetRepository2
import app.trace.AssetTrace
import app.trace.SelsaRaReporter
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.kmp.base.utils.ClockFactory.getClock as currentTimeProvider
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import com.bririlin.scank.feature.asset.request.requestSyncSuspend
import app.network2.AppInfo
import common.FileTracker
import network.RequestIdGenerator
import app.callback3.ErrorReporter
import app.files.FileServiceHolder
import files.toPath
import imagecache.ImageCachePaths
import app.config2.ServiceLazyHolder
import app.config2.toMap as toValueMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import app.logging2.AppLogger
import app.logging2.Logger2
import airship.callback.StatDispatcher
import trace.createTracer as newTrace
import app.deeplink2.JsEventSender2

/**
 * Holds no task state of its own; each execute call works only on the record it is given, plus the
 * shared scope and the observers it writes to.
 */
class AssetIncreaseModel {

    /**
     * Used wherever a record snapshot must be posted from a plain callback or from the finally
     * block, where the code does not wait for the post to finish.
     */
    private val mainScope = createMainScope()

    companion object {
        const val TAG = "AssetIncreaseModel"

        //成功上传的回调
        const val EVT_Global_ADD_ASSET_FINISH = "EVT_Global_Add_Asset_Finish"
    }

    /**
     * 资源上传
     * 包括localFid与taskId 信息更新
     *
     * @param modifyModel
     */
    suspend fun execute(modifyModel: AssetIncreaseTaskRecord) {
        // Reassigned on retries, so every later step, the catch block and the finally block all
        // act on the reloaded record, not on the command object.
        var implModel = modifyModel

        // A retry command carries only the local fid and callbacks; the full record comes from
        // storage, and if no record is found execute returns without tracing or notifying.
        if (modifyModel is RetryCommand) {
            try {
                //重试时重新从本地获取一次记录，查不到就不进入重试流程
                implModel =
                        AssetRepository.getTaskRecord(modifyModel.getLocalFid()) ?: return

                //标记为重试任务
                implModel.isReUploadTask = true
                // The callback is not part of the stored record, so it is copied over from the
                // command before any notification goes out.
                implModel.uploadCallBack = modifyModel.uploadCallBack

                withContext(Dispatchers.Main) {
                    // Shows the reloaded record to observers before any upload work starts.
                    mutableNotifyObs.value = AssetRecordModifyModelHolder(implModel)
                }
                try {
                    // A failing retry callback is reported and swallowed, so it cannot stop the
                    // retry.
                    modifyModel.retryCallback?.onInitRetryRecord(implModel)
                } catch (e: Throwable) {
                    ErrorReporter.report("", e)
                }

                //上传状态为"0"时查询已有资源后结束
                if ("0" == implModel.uploadState) {
                    //尝试通过id获取一次
                    val finishImplModel = AssetRepository.getAssetItem(implModel.getFileId() ?: "", implModel.getLocalFid())
                    if (finishImplModel == null) {
                        withContext(Dispatchers.Main) {
                            mutableNotifyObs.value = AssetRecordModifyModelHolder(implModel)
                        }
                        return
                    }
                    //增加成功回调
                    finishImplModel.isWholeUpload = true
                    // A record already in state "0" gets no new upload; observers are notified
                    // with the record whether or not a stored asset item was found.
                    withContext(Dispatchers.Main) {
                        mutableNotifyObs.value = AssetRecordModifyModelHolder(implModel)
                    }
                    return
                }
            } catch (e: Throwable) {
                // Any failure while reloading ends the retry after one notification;
                // onUploadFinish is not called on this path, so the stored record is left
                // unchanged.
                withContext(Dispatchers.Main) {
                    mutableNotifyObs.value = AssetRecordModifyModelHolder(implModel)
                }
                return
            }
        }

        val assetPerfReport = AssetTrace
        val report = SelsaRaReporter.INSTANCE

        //设置根方法参数
        val recordInfo = fillRecordParams(implModel)
        val rqTraceId = RequestIdGenerator.generate()
        val tracer = newTrace()
        // The trace starts here, so the early returns above never open or close a trace; each path
        // below closes either the trace or its spans.
        tracer.startTrace("camera_add_asset", rqTraceId)
        tracer.startRootSpan("asset_root")
        //增量上传切片
        val picList = implModel.picList
        // With no pictures nothing can be sent: a record already in "1" keeps that state, any
        // other becomes "3", and the trace ends with -4 before the try block, so the finally step
        // does not run.
        if (picList.isNullOrEmpty()) {
            withContext(Dispatchers.Main) {
                mutableNotifyObs.value = AssetRecordModifyModelHolder(implModel)
            }
            recordInfo["dim_5"] = "picList isNullOrEmpty"
            if (implModel.uploadState != "1") {
                implModel.uploadState = "3"
            }
            onUploadFinish(implModel, null)
            tracer.endTrace(-4, recordInfo)
            return
        }

        val requestId = RequestIdGenerator.generate()
        try {
            // Counts missing URLs, not pictures, so one picture can add two to this number.
            val needUploadCount = getNeedUploadOssCount(implModel)
            if (implModel.isReUploadTask) {
                val statMap = mutableMapOf<String, String>()
                statMap["ev_ct"] = "visual"
                statMap["product"] = implModel.getProduct()
                statMap["local_fid"] = implModel.getLocalFid()
                statMap["picture_number"] = implModel.picList?.size?.toString() ?: ""
                statMap["need_upload"] = needUploadCount.toString()
                statMap["asset_session_id"] = implModel.sessionId ?: ""
                StatDispatcher.onEvent("camera_asset_increase_retry", statMap)
            } else {
                val statMap = mutableMapOf<String, String>()
                statMap["ev_ct"] = "visual"
                statMap["product"] = implModel.getProduct()
                statMap["local_fid"] = implModel.getLocalFid()
                statMap["picture_number"] = implModel.picList?.size?.toString() ?: ""
                statMap["need_upload"] = needUploadCount.toString()
                statMap["asset_session_id"] = implModel.sessionId ?: ""
                StatDispatcher.onEvent("camera_asset_increase_start", statMap)
            }
            // Written again as the raw parentId (empty when null) after the upload step.
            recordInfo["parent_id"] = implModel.parentId ?: "0"
            recordInfo["upload_count"] = needUploadCount.toString()
            recordInfo["dim_7"] = needUploadCount.toString()
            recordInfo["uid"] = AccountFacade.getUid() ?: ""
            tracer.startChildSpan("asset_upload_oss", "asset_root", recordInfo)

            // When every picture already has both URLs, no upload or upload stats happen and the
            // code goes straight to pruning.
            if (needUploadCount > 0) {
                val startTime = currentTimeProvider().currentTimeMillis()
                val statMap = mutableMapOf<String, String>()
                statMap["ev_ct"] = "visual"
                statMap["product"] = implModel.getProduct()
                statMap["local_fid"] = implModel.getLocalFid()
                statMap["picture_number"] = implModel.picList?.size?.toString() ?: ""
                statMap["need_upload"] = needUploadCount.toString()
                statMap["asset_session_id"] = implModel.sessionId ?: ""
                StatDispatcher.onEvent("camera_asset_image_upload_start", statMap)
                // Suspends until the upload manager finishes; the results are read back from the
                // resultUrl and originUrl fields of the same picture objects.
                uploadImageToOss(picList, implModel)
                report.reportImageUpload(
                    implModel.getProduct(),
                    implModel.picList?.size?.toString(),
                    implModel.sessionId,
                    implModel.getLocalFid(),
                    needUploadCount.toString(),
                    (currentTimeProvider().currentTimeMillis() - startTime).toString()
                )
            }

            //移除未上传成功的图片，统计已上传的数量
            val allPicList = ArrayList<AssetsPictureRecord>()
            // A full copy is kept because the loop below removes entries from the record's own
            // list in place.
            allPicList.addAll(picList)
            // The cast lets the pruning change implModel.picList itself, so the request body built
            // later from the record lists only uploaded pictures. For example, 4 pictures with 3
            // fully uploaded leave 3 in the list, and isWholeUpload is false.
            val iterator = (picList as MutableList<AssetsPictureRecord>).iterator()
            var uploadedCount = 0
            while (iterator.hasNext()) {
                val rec = iterator.next()
                if (!rec.resultUrl.isNullOrEmpty() && !rec.originUrl.isNullOrEmpty()) {
                    rec.isUploaded = true
                    uploadedCount++
                    continue
                }
                rec.isUploaded = false
                iterator.remove()
            }
            // Compares against the size before pruning, so isWholeUpload is true only when no
            // picture was removed.
            val isWholeUpload = uploadedCount == allPicList.size
            recordInfo["actual_upload_count"] = uploadedCount.toString()
            recordInfo["dim_3"] = isWholeUpload.toString()
            recordInfo["parent_id"] = implModel.parentId ?: ""

            // Nothing was uploaded, so no request is sent; the record ends in "3" unless it was
            // already "1", and its picture list stays pruned (empty) when it is saved.
            if (uploadedCount == 0) {
                withContext(Dispatchers.Main) {
                    mutableNotifyObs.value = AssetRecordModifyModelHolder(implModel)
                }
                if (implModel.uploadState != "1") {
                    implModel.uploadState = "3"
                }
                onUploadFinish(implModel, null)
                recordInfo["dim_5"] = "oss upload error"
                recordInfo["uid"] = AccountFacade.getUid() ?: ""
                tracer.endSpan("asset_upload_oss", -4, recordInfo)
                report.reportIncreaseEnd(
                    requestId, implModel.getProduct(),
                    implModel.isReUploadTask, implModel.isSupplyPic,
                    false, implModel.sessionId,
                    -200, "oss upload error", implModel.getLocalFid()
                )
                // Only first attempts queue a retry, so a retry run never queues another one from
                // here.
                if (!implModel.isReUploadTask) {
                    AssetIncreaseManager.getInstance().addRetryTask(true)
                }
                return
            }

            // Must run before updateAssetData, because the extra JSON is stored on the record that
            // is then serialized into the request body.
            addBusinessExtJson(isWholeUpload, picList, implModel)
            recordInfo["chid"] = requestId
            recordInfo["dim_9"] = requestId
            updateInfo(implModel, recordInfo)
            recordInfo["uid"] = AccountFacade.getUid() ?: ""
            tracer.endSpan("asset_upload_oss", 0, recordInfo)

            //添加traceid方法参数
            val traceMap = mutableMapOf<String, String>()
            // The same request id fills both the reqid and serverid headers; the trace id is the
            // one passed to startTrace above.
            traceMap["x-wpk-traceid"] = rqTraceId
            traceMap["x-wpk-reqid"] = requestId
            traceMap["x-wpk-serverid"] = requestId
            recordInfo.putAll(traceMap)

            assetPerfReport.traceAssetUpload(tracer, recordInfo)
            //请求
            val item = updateAssetData(implModel, requestId, traceMap, recordInfo, rqTraceId)

            // A non-null item means the server accepted the request and updateAssetData has
            // already written the item's fid and taskId into the record.
            if (item != null) {
                recordInfo["uid"] = AccountFacade.getUid() ?: ""
                tracer.endSpan("asset_add_asset", 0, recordInfo)
                assetPerfReport.traceAssetUpdate(tracer, recordInfo)
                // Saves the fid and taskId just taken from the server response under the local
                // fid, before onUploadFinish saves the record itself.
                AssetRepository.updateFid(implModel.getLocalFid(), implModel.taskId)
                for (rec in picList) {
                    rec.uploadState = "0"
                }
                // A whole upload marks the task "0", a partial one "1"; only the pruned, uploaded
                // pictures are marked "0".
                implModel.uploadState = if (isWholeUpload) "0" else "1"
                // Puts back the full picture list, including pictures that were not uploaded, so
                // the saved record still holds them for a later retry.
                implModel.picList = allPicList
                onUploadFinish(implModel, item)
                report.reportIncreaseEnd(
                    requestId, implModel.getProduct(),
                    implModel.isReUploadTask, implModel.isSupplyPic,
                    isWholeUpload, implModel.sessionId,
                    1, null, implModel.getLocalFid()
                )
                recordInfo["uid"] = AccountFacade.getUid() ?: ""
                tracer.endSpan("asset_update_localsql", 0, recordInfo)
                // Runs after the record has been saved, and rewrites the local paths of uploaded
                // pictures in the list that was just put back.
                deleteCopyImageFile(implModel)
                item.isWholeUpload = isWholeUpload
                withContext(Dispatchers.Main) {
                    mutableNotifyObs.value = AssetRecordModifyModelHolder(implModel)
                }
                dispatchAssetFinishEvent(implModel)
                // A partial success on a first attempt still queues a retry for the pictures that
                // were left out.
                if (!isWholeUpload && !implModel.isReUploadTask) {
                    AssetIncreaseManager.getInstance().addRetryTask(true)
                }
            } else {
                withContext(Dispatchers.Main) {
                    mutableNotifyObs.value = AssetRecordModifyModelHolder(implModel)
                }
                if (implModel.uploadState != "1") {
                    implModel.uploadState = "3"
                }
                onUploadFinish(implModel, null)
                recordInfo["uid"] = AccountFacade.getUid() ?: ""
                tracer.endSpan("asset_add_asset", -5, recordInfo)
                if (!implModel.isReUploadTask) {
                    AssetIncreaseManager.getInstance().addRetryTask(true)
                }
            }
        } catch (e: Throwable) {
            // Any exception in the upload or request steps is reported with code -100; the record
            // then follows the same "3" unless already "1" rule as the other failures.
            report.reportIncreaseEnd(
                requestId, implModel.getProduct(),
                implModel.isReUploadTask, implModel.isSupplyPic,
                true, implModel.sessionId,
                -100, e.message, implModel.getLocalFid()
            )
            withContext(Dispatchers.Main) {
                mutableNotifyObs.value = AssetRecordModifyModelHolder(implModel)
            }
            if (implModel.uploadState != "1") {
                implModel.uploadState = "3"
            }
            onUploadFinish(implModel, null)
            recordInfo["dim_5"] = "error " + e.message
            recordInfo["err_stack"] = e.stackTraceToString()
            recordInfo["uid"] = AccountFacade.getUid() ?: ""
            tracer.endSpan("asset_add_asset", -5, recordInfo)
            if (!implModel.isReUploadTask) {
                AssetIncreaseManager.getInstance().addRetryTask(true)
            }
        } finally {
            //结束任务流程
            mainScope.launch {
                // Always runs after the try block, so observers get one last snapshot even after a
                // success or failure notice above; the post is launched and not awaited.
                mutableNotifyObs.value = AssetRecordModifyModelHolder(implModel)
            }
            // Also runs after spans were closed with error codes, so the trace itself always ends
            // with 0 for paths that entered the try block.
            tracer.endTrace(0, recordInfo)
        }
    }


    /**
     * 处理所有上传结束或不上传时流程
     *
     */
    private suspend fun onUploadFinish(
        implModel: AssetIncreaseTaskRecord,
        item: AssetItem?
    ) {
        // Clears the uploading flag before saving, so the stored record never stays marked as
        // uploading after any end path.
        implModel.isUploading = false
        AssetRepository.updateRecord(implModel, item)
        notifyUploadFinish(implModel.uploadState, implModel.getFileId(), implModel.getLocalFid())
    }

    /**
     * 通知上传结束
     *
     * @param status
     * @param fid
     * @param localFid
     */
    private suspend fun notifyUploadFinish(status: String?, fid: String?, localFid: String?) {
        //有fid时延迟1.5秒再通知
        delay(if (fid != null) 1500L else 0L)
        // The map carries the upload state and the local fid; fid is added only when present, and
        // the 1.5 second delay above applies only then.
        val intent = mutableMapOf<String, Any?>()
        intent["upload_state"] = status
        intent["local_fid"] = localFid
        if (fid != null) {
            intent["fid"] = fid
        }
        withContext(Dispatchers.Main) {
            // Observers of the upload state get a new map each time, on the main dispatcher.
            mutableUploadStateObs.value = intent
        }
    }

    /**
     * 发送资源添加完成事件
     * @param implModel
     */
    private suspend fun dispatchAssetFinishEvent(implModel: AssetIncreaseTaskRecord) {
        // Only called after a successful request, so the fid here is the one written from the
        // server item.
        val intent = mutableMapOf<String, Any>()
        intent["biz_type"] = implModel.getProduct()
        intent["action"] = "add"
        intent["fid"] = implModel.getFileId() ?: ""
        intent["file_name"] = implModel.fileName ?: ""
        val picList = implModel.picList
        if (!picList.isNullOrEmpty()) {
            // The cache path is looked up by the first picture's detailId and falls back to its
            // originId when that lookup gives null or empty.
            var cachePath = ImageCachePaths.getCachePath(picList.first().detailId)
            if (cachePath.isNullOrEmpty()) {
                cachePath = ImageCachePaths.getCachePath(picList.first().originId)
            }
            intent["pic_cache_path"] = cachePath ?: ""
        }
        withContext(Dispatchers.Main) {
            JsEventSender2.instance.sendEvent(EVT_Global_ADD_ASSET_FINISH, intent)
        }
    }

    /**
     * 把fid写入记录参数
     *
     * @param implModel
     */
    private fun updateInfo(
        implModel: AssetIncreaseTaskRecord,
        recordInfo: MutableMap<String, String>
    ) {
        // Written under two keys so both the fid field and the dim_8 field follow the current file
        // id; called again after the fid changes.
        recordInfo.put("fid", implModel.getFileId() ?: "")
        recordInfo.put("dim_8", implModel.getFileId() ?: "")
    }

    /**
     * 上传图片到oss，并通知上传进度，用于上传弹窗指示
     *
     */
    private suspend fun uploadImageToOss(picList: List<AssetsPictureRecord>, implModel: AssetIncreaseTaskRecord) {
        // The manager gets the same picture objects that execute later inspects, so upload results
        // arrive through those objects rather than a return value.
        val imgManager = AssetImageUploadManager(picList)
        imgManager.processListener = ValueCallback2<ProgressData> { progressData ->
            mainScope.launch {
                // Progress reaches observers only while uploads remain. For example, 3 of 4 posts
                // 0.75, but 4 of 4 posts nothing and the final snapshot comes from execute.
                if (progressData.uploadSize < progressData.total) {
                    //更新进度
                    mutableNotifyObs.value = AssetRecordModifyModelHolder(
                        implModel,
                        progress = progressData.uploadSize.toFloat() / progressData.total,
                        desc = null,
                        total = progressData.total
                    )
                }
            }

        }
        imgManager.uploadOss()
    }

    /**
     * Adds one for each missing originUrl and one for each missing resultUrl. For example, one
     * picture with both URLs, one without a result and one with neither give 0 + 1 + 2 = 3.
     */
    private fun getNeedUploadOssCount(implModel: AssetIncreaseTaskRecord): Int {
        var uploadOssCount = 0
        val picList = implModel.picList
        if (picList.isNullOrEmpty()) {
            return 0
        } else {
            for (rec in picList) {
                if (rec.originUrl.isNullOrEmpty()) {
                    uploadOssCount += 1
                }
                if (rec.resultUrl.isNullOrEmpty()) {
                    uploadOssCount += 1
                }
            }
        }
        return uploadOssCount
    }

    /**
     * 记录是否整体上传，非整体上传时记录已上传的图片id
     *
     * @param isWholeUpload
     * @param picList
     * @param implModel
     */
    private fun addBusinessExtJson(
        isWholeUpload: Boolean,
        picList: List<AssetsPictureRecord>,
        implModel: AssetIncreaseTaskRecord
    ) {
        // Any failure while building or storing the map is only logged, so the request still goes
        // out without the extra JSON.
        runCatching {
            //是否需要添加biz_ext_json参数
            val map = mutableMapOf<String,String>()
            map["isWholeUpload"] = if (isWholeUpload) {
                "1"
            } else {
                "0"
            }
            // Only partial uploads list picture ids, which at this point are only the uploaded
            // ones, because picList has already been pruned.
            if (!isWholeUpload) {
                val sb = StringBuilder()
                picList.forEach {
                    sb.append(it.id)
                    sb.append(",")
                }
                // Drops the trailing comma, so ids 5 and 7 give "5,7"; an empty list gives an
                // empty string.
                if (sb.isNotEmpty()) {
                    val index = sb.lastIndexOf(",")
                    if (index != -1) {
                        sb.deleteCharAt(index)
                    }
                }
                map["uploadPicIds"] = sb.toString()
            }

            implModel.addBusinessExtJson(map)
        }.onFailure {
            Logger2.warn(AppLogger, TAG, it.message ?: "")
        }

    }

    /**
     * 删除拷贝图片，修正本地地址
     *
     * @param implModel
     */
    private fun deleteCopyImageFile(implModel: AssetIncreaseTaskRecord) {
        // Called after the full list has been put back, but only pictures flagged as uploaded are
        // touched.
        val picList: List<AssetsPictureRecord> = implModel.picList ?: return
        picList.forEach { rec ->
            if (rec.isOriginPathCopy && rec.isUploaded) {
                // Deletes the file at the current originPath, which fixUploadErrorImage set to the
                // copy path, and tells FileTracker first.
                runCatching {
                    rec.originPath?.let {
                        FileTracker.beforeDelete(it)
                        FileServiceHolder.fileSystem.delete(it.toPath(), false)
                    }
                }.onFailure {
                    Logger2.warn(AppLogger, TAG, it.message ?: "")
                }

                // originPathCopy holds the earlier path, so this puts the record back on it even
                // when the delete failed.
                rec.originPath = rec.originPathCopy
            }
            // Same steps for the result image, which uses its own flag and saved path.
            if (rec.isResultPathCopy && rec.isUploaded) {
                runCatching {
                    rec.resultPath?.let {
                        FileTracker.beforeDelete(it)
                        FileServiceHolder.fileSystem.delete(it.toPath(), false)
                    }
                }.onFailure {
                    Logger2.warn(AppLogger, TAG, it.message ?: "")
                }
                // Restores the result path saved before the swap, whatever the outcome of the
                // delete.
                rec.resultPath = rec.resultPathCopy
            }
        }
    }

    //图片文件存在时，改用一份拷贝的路径上传
    private fun fixUploadErrorImage(implModel: AssetIncreaseTaskRecord) {
        // Called only after a 3021 response on a first attempt; it changes paths for later uploads
        // and does not resend the current request.
        val picList = implModel.picList
        picList?.forEach {
            // The flag stops a second swap, which would overwrite the saved earlier path with a
            // copy path.
            if (!it.isOriginPathCopy) {
                if (!it.originPath.isNullOrEmpty()) {
                    val iCopyFile =
                        FileServiceHolder.fileSystem.getFileInfo(it.originPath!!.toPath())
                    // A missing file or a size of zero leaves the picture unchanged.
                    val size = iCopyFile?.size ?: 0L
                    if (size > 0) {
                        it.isOriginPathCopy = true
                        // Saves the current path before switching, so deleteCopyImageFile can
                        // later restore it.
                        it.originPathCopy = it.originPath
                        try {
                            // If getting the copy path fails, the flag and saved path are already
                            // set but originPath keeps its old value.
                            val copyFilePath = AssetIncreaseManager.getCopyFilePath(it.originPath!!)
                            it.originPath = copyFilePath
                            AssetRepository2.updateUploadInfo(it.id, copyFilePath, null)
                        } catch (e: Exception) {
                            Logger2.error(AppLogger, "MORVEN", "fixUploadErrorImage error: ${e.message}")
                        }
                    }
                }
            }

            // Same check and swap for the result image, stored through updateLocalInfo instead of
            // updateUploadInfo.
            if (!it.isResultPathCopy) {
                if (!it.resultPath.isNullOrEmpty()) {
                    val iCopyFile = FileServiceHolder.fileSystem.getFileInfo(it.resultPath!!.toPath())
                    val size = iCopyFile?.size ?: 0L
                    if (size > 0) {
                        it.isResultPathCopy = true
                        it.resultPathCopy = it.resultPath
                        try {
                            val copyFilePath = AssetIncreaseManager.getCopyFilePath(it.resultPath!!)
                            it.resultPath = copyFilePath
                            AssetRepository2.updateLocalInfo(it.id, copyFilePath, null)
                        } catch (e: Exception) {
                            Logger2.error(AppLogger, "MORVEN", "fixUploadErrorImage error: ${e.message}")
                        }
                    }
                }

            }
        }
    }

    /**
     * The trace and span names match those used in execute, so the add-file request is linked to
     * the asset_add_asset span of the same trace.
     */
    private fun getWpkUserData(traceId: String?): KmpWpkUserData {
        val wpkUserData = KmpWpkUserData()
        wpkUserData.traceId = traceId ?: ""
        wpkUserData.traceName = "camera_add_asset"
        wpkUserData.spanName = "asset_add_asset"
        wpkUserData.spanId = "asset_add_asset"
        return wpkUserData
    }

    /**
     * Fills the starting set of report fields from the record as it stands before any upload; the
     * count of pictures is "0" when the list is null.
     */
    private fun fillRecordParams(implModel: AssetIncreaseTaskRecord): MutableMap<String, String> {
        val recordInfo = mutableMapOf<String, String>()
        recordInfo["dim_0"] = implModel.getProduct()
        recordInfo["dim_1"] = implModel.isReUploadTask.toString()
        recordInfo["file_name"] = implModel.fileName ?: ""
        recordInfo["fid"] = implModel.getFileId() ?: ""
        recordInfo["dim_6"] = implModel.getLocalFid()
        recordInfo["dim_4"] = implModel.sessionId ?: ""
        recordInfo["pic_size"] = implModel.picList?.size?.toString() ?: "0"
        recordInfo["is_supply_pic"] = if (implModel.isSupplyPic) "1" else "0"
        recordInfo["user_id"] = AccountFacade.getUid() ?: ""
        // Reuses updateInfo so fid and dim_8 start out from the same value.
        updateInfo(implModel, recordInfo)
        return recordInfo
    }

    /**
     * A CMS switch that is on by default; it controls the retry that runs without a file id.
     */
    private fun isEnableNotFindRetry(): Boolean {
        val interceptCmsConfigurationData =
                CMSService.getParamBoolean("cms_asset_upload_notfind_retry", true)
        return interceptCmsConfigurationData
    }

    /**
     * A CMS switch that is on by default; it controls whether a 3021 response triggers the local
     * path swap.
     */
    private fun isEnableFixErrorImage(): Boolean {
        val interceptCmsConfigurationData =
                CMSService.getParamBoolean("cms_asset_fix_image_error", true)
        return interceptCmsConfigurationData
    }

    private suspend fun updateAssetData(
        implModel: AssetIncreaseTaskRecord,
        requestId: String,
        traceMap: Map<String, String> = emptyMap(),
        recordInfo: MutableMap<String, String>,
        rqTraceId: String?
    ): AssetItem? {
        // The request body is the whole record serialized to JSON, so it reflects every change
        // made so far, including the pruned picture list and the extra JSON.
        val implModelJson = ServiceLazyHolder.primaryStore.encodeToJsonElement(
            AssetIncreaseTaskRecord.serializer(),
            implModel
        )
        // A result that is not a JSON object gives an empty body instead of a failure.
        val map = ((implModelJson as? JsonObject)?.toValueMap() ?: LinkedHashMap<String, Any?>()).toMutableMap()
        var data: Response<AssetItem>?

        if (implModel.isReUploadTask && implModel.isSupplyPic) {
            // A supply request on a retry drops these three fields; it is sent once, with no
            // follow-up retry for error codes.
            map.remove("fileName")
            map.remove("parentId")
            map.remove("preCreate")
            // The Ktorfit path adds the request id as chid to the body, and any error response is
            // thrown to the catch block in execute.
            if (cmsUseKtorfit()) {
                map["chid"] = requestId
                val service = AssetKtorfitServiceCreator.createService()
                val resp = service.requestSupplyPic(requestId, map, traceMap)
                data = when (resp) {
                    is KtorfitResponse.Success -> resp.data
                    is KtorfitResponse.Error -> throw resp.error
                    else -> throw Exception("")
                }
            } else {
                var path: String
                // Picks the endpoint by product; the request goes through requestSyncSuspend with
                // the trace headers.
                if (AppInfo.currentProduct() == AppProduct.YESCAN) {
                    path = "/api/assets/x/supply/pic"
                } else {
                    path = "/api/qmWAqnZ0zgh7HAh/VhwTbdWDd1WpFr6"
                }
                data = requestSyncSuspend<AssetItem>(requestId, path, map, traceMap)
            }
        } else {
            // Set after the map was built, so the first request carries the old value and only the
            // rebuilt retry bodies carry false.
            implModel.isPreCreate = false
            data = requestAddFile(map, requestId, rqTraceId, traceMap)

            // The token comes from the first request body, even when a retry follows.
            recordInfo["p_token"] = map["token"]?.toString() ?: ""

            //文件不存在时清空fid重新创建
            if (isEnableNotFindRetry() && 1107 == (data?.code ?: -1) && !implModel.getFileId().isNullOrEmpty()) {
                //发现异常微调参数，需要再创建新Trace
                recordInfo["not_find_retry"] = "1"
                // Clearing the fid lets the resent body ask for a new file instead of the one the
                // server reported as missing; it runs only if the record had a fid.
                implModel.setFileId(null)
                val newRequestId = RequestIdGenerator.generate()
                val jsonObj = ServiceLazyHolder.primaryStore.encodeToJsonElement(
                    AssetIncreaseTaskRecord.serializer(),
                    implModel
                )
                // Rebuilt from the changed record under a new request id; the trace id stays the
                // same, so the retry belongs to the same trace.
                val map = ((jsonObj as? JsonObject)?.toValueMap() ?: LinkedHashMap<String, Any?>()).toMutableMap()
                map["chid"] = newRequestId
                data = requestAddFile(map, newRequestId, rqTraceId, traceMap)
            }

            // Runs on the current response, which may be the result of the retry above.
            if (isEnableFixErrorImage() && !implModel.isReUploadTask && 3021 == (data?.code ?: -1)) {
                fixUploadErrorImage(implModel)
            }

            //父目录不存在时改为根目录重试
            if (3003 == (data?.code ?: -1) && implModel.parentId != "0") {
                // The parent is reset to "0" on the record itself, so the saved record keeps the
                // root parent after this retry.
                implModel.parentId = "0"
                recordInfo["fix_parent_id"] = "1"
                val newRequestId = RequestIdGenerator.generate()
                val jsonObj = ServiceLazyHolder.primaryStore.encodeToJsonElement(
                    AssetIncreaseTaskRecord.serializer(),
                    implModel
                )
                val map = ((jsonObj as? JsonObject)?.toValueMap() ?: LinkedHashMap<String, Any?>()).toMutableMap()
                map["chid"] = newRequestId
                data = requestAddFile(map, newRequestId, rqTraceId, traceMap)
            }
        }

        // A null response, a thrown-free error code or a null data field all lead to the failure
        // branch here.
        val item: AssetItem? = data?.data
        recordInfo["real_timestamp"] = AppInfo.realTimestamp().toString()
        recordInfo["timestamp"] = System.currentTimeMillis().toString()
        if (item == null) {
            // At most the first 10 pictures, indexes 0 to 9, are written into the report map as
            // JSON, to keep the map bounded.
            implModel.picList?.forEachIndexed { index, imgRecord ->
                if (index < 10) {
                    recordInfo["pic_image_$index"] =
                        ServiceLazyHolder.primaryStore.encodeToString(AssetsPictureRecord.serializer(), imgRecord)
                }
            }
            // With no response at all, the message falls back to "net error" and the code to -1.
            recordInfo["dim_5"] = data?.message ?: "net error"
            recordInfo["err_code"] = (data?.code ?: -1).toString()
            recordInfo["dim_2"] = (data?.code ?: -1).toString()
            SelsaRaReporter.INSTANCE.reportIncreaseEnd(
                requestId, implModel.getProduct(),
                implModel.isReUploadTask, implModel.isSupplyPic,
                true, implModel.sessionId,
                data?.code ?: -1, recordInfo["dim_5"], implModel.getLocalFid()
            )
        } else {
            //写合并成功参数
            item.localFid = implModel.getLocalFid()
            // Writes the server's fid and taskId into the record, which execute then saves and
            // sends in its notifications.
            implModel.setFileId(item.fid)
            implModel.taskId = item.taskId
            updateInfo(implModel, recordInfo)
        }
        return item
    }

    private suspend fun requestAddFile(
        bodyMap: MutableMap<String, Any?>,
        requestId: String,
        rqTraceId: String?,
        traceMap: Map<String, String>
    ): Response<AssetItem>? {
        // Both paths send the same body; they differ in how the headers are built and in how a
        // failed call shows up.
        if (!cmsUseKtorfit()) {
            val path: String
            if (AppInfo.currentProduct() == AppProduct.YESCAN) {
                path = "/api/assets/x/add/file"
            } else {
                path = "/api/qmWAqnZ0zgh7HAh/dPi4485JtGvQ5OJ"
            }
            val userData = getWpkUserData(rqTraceId)
            return requestSyncSuspend<AssetItem>(requestId, path, bodyMap, traceMap, userData)
        } else {
            // Only the Ktorfit path writes chid here; on the other path the body has chid only if
            // the caller set it.
            bodyMap["chid"] = requestId
            val userData = getWpkUserData(rqTraceId)
            // Headers start from the trace user data and the body's product; traceMap entries are
            // added last, so they override any header with the same name.
            val headers = userData.getHeaderMap(
                requestId,
                bodyMap["product"]?.toString()
            ).toMutableMap().apply {
                putAll(traceMap)
            }
            val ktorfitService = AssetKtorfitServiceCreator.createService()
            val result = ktorfitService.requestAddFile(requestId, bodyMap, headers)

            // A success returns its data, which may still have an error code; an error response or
            // any other result is thrown to the caller.
            return when(result){
                is KtorfitResponse.Success -> result.data
                is KtorfitResponse.Error -> throw result.error
                else -> throw Exception("")
            }
        }
    }
}
