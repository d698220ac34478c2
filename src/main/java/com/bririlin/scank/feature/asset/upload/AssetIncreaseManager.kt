/*
 * Queues asset-upload task records and hands them one at a time to AssetIncreaseModel from a
 * single coroutine that drains an unbounded channel. Records come from three entry points:
 * addAssetUploadTask for new assets, addRetryTask, which reloads pending records from
 * AssetRepository, and retryTask. The first two repair each record's picList with
 * adjustAssetPicListData before queuing it and reject records left with no pictures through their
 * upload callback. For records that are not re-uploads, the consumer copies local images, caches
 * their paths, saves the record and broadcasts a local-add event before filling cookies and
 * executing. Creating the single instance starts the startup retry and then the consumer loop in
 * one launched coroutine.
 */
package com.bririlin.scank.feature.asset.upload

import account.AccountFacade
import com.bririlin.kmp.base.account.LoginState
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.scank.IdAllocator
import app.deeplink2.DeepLinkFacade
import app.deeplink2.EventDispatcher
import app.files.FileServiceHolder
import app.files.fromPath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.logging2.AppLogger
import app.callback3.ErrorReporter
import app.network2.AppInfo
import app.network2.FileUtils2
import network.RequestIdGenerator
import app.provider.AssetRepository
import stat.StatService
import app.storage.CacheDelegate

class AssetIncreaseManager private constructor() {

    companion object {
        /**
         * Renames the property getter for JVM callers, since otherwise it would share the JVM
         * signature of the explicit getInstance() below.
         */
        @get:JvmName("instanceValue")
        val instance: AssetIncreaseManager get() = Holder.instance

        /** The same single instance, in the call form Java and most Kotlin callers use. */
        @JvmStatic
        fun getInstance(): AssetIncreaseManager = instance

        /**
         * 将文件拷贝到资产拷贝目录
         *
         * originFilePath 复制前的原文件路径
         * @return 复制后的文件路径，拷贝失败时返回原文件路径
         */
        @JvmStatic
        fun getCopyFilePath(originFilePath: String): String {
            FileUtils2.resolvePath(originFilePath)
            // Each call targets a new file name in the camera directory with a .jpg suffix, as
            // long as RequestIdGenerator returns a fresh id.
            val filePath = sAssetCopyPath + RequestIdGenerator.generate() + ".jpg"
            try {
                FileUtils2.copyFile(filePath, originFilePath)
                // A copy counts only when the file service reports a positive size; a missing
                // detail or a null size becomes 0 and falls through to the original path.
                val size = FileServiceHolder.provider
                    .getFileDetail(fromPath(filePath))?.size ?: 0L
                if (size > 0) {
                    FileUtils2.normalizePath(filePath)
                    return filePath
                }
            } catch (e: Exception) {
                // 拷贝失败时使用原文件路径
            }
            // Reached on any exception or on an empty copy, so callers always get a usable path
            // and never null.
            return originFilePath
        }

        /**
         * Computed once when the companion is initialized; the trailing slash lets generated names
         * be appended directly.
         */
        private val sAssetCopyPath = FileUtils2.getCameraDir() + "/"
    }

    /**
     * With unlimited capacity, send never suspends for space; this is the only queue between all
     * producers and the single consumer in runInBackgroundThread.
     */
    private val allExecuteTask: Channel<AssetIncreaseTaskRecord> =
        Channel(Channel.UNLIMITED)

    /**
     * Written only by the consumer loop as each record is taken, and not reset after that record
     * finishes.
     */
    var currentTaskRecord: AssetIncreaseTaskRecord? = null
        private set

    /**
     * Set before validation, so it can hold a record that was then rejected for an empty picList.
     */
    var lastTaskRecord: AssetIncreaseTaskRecord? = null
        private set

    private val backgroundScope by lazy { createMainScope() }

    private val mutex = Mutex()

    /**
     * Both steps share one coroutine: the startup retry only launches another coroutine to enqueue
     * records, and the consumer loop that follows does not return while the channel stays open.
     */
    init {
        backgroundScope.launch {
            retryUploadAsset()
            runInBackgroundThread()
        }
    }

    /**
     * 添加资产上传数据到数据库
     */
    private fun addAssetCacheData(record: AssetIncreaseTaskRecord) {
        try {
            // 保存到数据库
            AssetRepository.insertTaskRecord(record)
        } catch (e: Exception) {
            // A failed save is only reported; the task still goes on to execute.
            statSelsaRaSaveLocalError(record.getProduct(), record.fileName, record.getLocalFid(), e.message)
        }
    }

    /**
     * 将需要添加的新增资产数据添加到任务 list 中，并发送任务
     */
    private suspend fun addAssetUploadTaskList(list: List<AssetIncreaseTaskRecord>) {
        for (assetIncreaseTaskRecord in list) {
            adjustAssetPicListData(assetIncreaseTaskRecord)
            // Emptiness is checked after adjustment because adjustment can remove every picture;
            // "retry" tags the stat as a reload, unlike "user" in addAssetUploadTask.
            if (assetIncreaseTaskRecord.picList.isNullOrEmpty()) {
                assetIncreaseTaskRecord.uploadCallBack
                    ?.onFailure(-1, "picList isNullOrEmpty: isConformanceAssetData = false ")
                statCameraAddAssetError(assetIncreaseTaskRecord.getProduct(), assetIncreaseTaskRecord.fileName, "retry")
            } else {
                allExecuteTask.send(assetIncreaseTaskRecord)
            }
        }
    }

    /**
     * 补全 picList 中缺失的 url 与 path：
     * 四项都为空的图片会被移除，
     * 其余图片缺少的 originUrl、resultUrl、originPath、resultPath 由对应的另一项补齐，
     * 每个任务最多上报一次 statPicListParamsError
     */
    private fun adjustAssetPicListData(record: AssetIncreaseTaskRecord) {
        val list = record.picList
        if (list.isNullOrEmpty()) return
        // 标识是否已发送过 statPicListParamsError 事件
        var isIncreaseStatPicListParamsCall = false
        // Removal goes through the iterator so pictures can be dropped while the list is being
        // walked.
        val iterator: MutableIterator<AssetsPictureRecord> = (list as MutableList<AssetsPictureRecord>).iterator()
        while (iterator.hasNext()) {
            val assetIncreaseUploadInfo: AssetsPictureRecord = iterator.next()
            if (assetIncreaseUploadInfo.originPath.isNullOrEmpty()
                && assetIncreaseUploadInfo.originUrl.isNullOrEmpty()
                && assetIncreaseUploadInfo.resultPath.isNullOrEmpty()
                && assetIncreaseUploadInfo.resultUrl.isNullOrEmpty()
            ) {
                iterator.remove()
                if (!isIncreaseStatPicListParamsCall) {
                    isIncreaseStatPicListParamsCall = true
                    statPicListParamsError(record, true)
                }
            } else {
                var isStatPicListParamsError = false
                // The url rules run before the path rules, so a copied url stops the path rule for
                // that side from firing. Example: only resultUrl "u" set gives originUrl "u" and
                // leaves both paths empty; only originPath "p" set skips the first three rules and
                // sets resultPath to "p".
                if (assetIncreaseUploadInfo.originUrl.isNullOrEmpty()
                    && assetIncreaseUploadInfo.originPath.isNullOrEmpty()
                    && !assetIncreaseUploadInfo.resultUrl.isNullOrEmpty()
                ) {
                    assetIncreaseUploadInfo.originUrl = assetIncreaseUploadInfo.resultUrl
                    isStatPicListParamsError = true
                }
                if (assetIncreaseUploadInfo.resultUrl.isNullOrEmpty()
                    && assetIncreaseUploadInfo.resultPath.isNullOrEmpty()
                    && !assetIncreaseUploadInfo.originUrl.isNullOrEmpty()
                ) {
                    assetIncreaseUploadInfo.resultUrl = assetIncreaseUploadInfo.originUrl
                    isStatPicListParamsError = true
                }
                if (assetIncreaseUploadInfo.originUrl.isNullOrEmpty()
                    && assetIncreaseUploadInfo.originPath.isNullOrEmpty()
                    && !assetIncreaseUploadInfo.resultPath.isNullOrEmpty()
                ) {
                    assetIncreaseUploadInfo.originPath = assetIncreaseUploadInfo.resultPath
                    isStatPicListParamsError = true
                }
                if (assetIncreaseUploadInfo.resultUrl.isNullOrEmpty()
                    && assetIncreaseUploadInfo.resultPath.isNullOrEmpty()
                    && !assetIncreaseUploadInfo.originPath.isNullOrEmpty()
                ) {
                    assetIncreaseUploadInfo.resultPath = assetIncreaseUploadInfo.originPath
                    isStatPicListParamsError = true
                }
                // The flag is shared with the all-empty branch, so each task reports at most once,
                // whichever case comes first.
                if (isStatPicListParamsError && !isIncreaseStatPicListParamsCall) {
                    isIncreaseStatPicListParamsCall = true
                    statPicListParamsError(record, false)
                }
            }
        }
    }

    /**
     * 需要上传的本地文件先拷贝一份，通过 isXXXCopy 进行标识，
     * 并在 xxxPathCopy 中保留原路径
     */
    private fun copyNeedUploadImageFilePath(record: AssetIncreaseTaskRecord) {
        val list = record.picList ?: return
        for (uploadInfo in list) {
            // Only a side with no url but a local path is copied; the original path is kept in the
            // copy field, and since getCopyFilePath falls back to its input, the path ends up as
            // either the new copy or unchanged.
            val originPath = uploadInfo.originPath ?: ""
            if (uploadInfo.originUrl.isNullOrEmpty() && originPath.isNotEmpty()) {
                // 原图需要上传，并且是本地路径
                uploadInfo.setIsOriginPathCopy(true)
                uploadInfo.originPathCopy = originPath
                try {
                    uploadInfo.originPath = getCopyFilePath(originPath)
                } catch (e: Exception) {
                }
            }
            val resultPath = uploadInfo.resultPath ?: ""
            if (uploadInfo.resultUrl.isNullOrEmpty() && resultPath.isNotEmpty()) {
                // 结果图需要上传，并且是本地路径
                uploadInfo.setIsResultPathCopy(true)
                uploadInfo.resultPathCopy = resultPath
                try {
                    uploadInfo.resultPath = getCopyFilePath(resultPath)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * 是否可以缓存上传的资产图片
     */
    private fun isEnableCacheUploadImage(): Boolean {
        // Remote switch for saveLocalPathToCache, with true passed as the default.
        return CMSService.getParamBoolean(
            "cms_asset_enable_cache_upload_image",
            true
        )
    }

    /**
     * 优先重新上传一次数据库中的资产数据
     */
    private fun retryUploadAsset() {
        // addRetryTask returns at once when logged out, and otherwise reads the repository later
        // in its own coroutine, after this clear has run.
        try {
            AssetRepository.clearTables()
            addRetryTask(false)
        } catch (e: Exception) {
            AppLogger.w("ASSETLOG", "retryUploadAsset:${e.message}")
        }
    }

    /**
     * 循环处理任务队列中的任务，区分新增资产与重传资产任务
     */
    private suspend fun runInBackgroundThread() {
        // The loop suspends while the channel is empty and ends only if the channel is closed;
        // exceptions are caught per record so one failing task does not end the loop.
        for (assetIncreaseTaskRecord in allExecuteTask) {
            try {
                currentTaskRecord = assetIncreaseTaskRecord
                // Re-upload records skip copying, caching, saving and the local-add event and go
                // straight to cookie filling and execution.
                if (!assetIncreaseTaskRecord.isReUploadTask) {
                    copyNeedUploadImageFilePath(assetIncreaseTaskRecord)
                    saveLocalPathToCache(assetIncreaseTaskRecord)
                    addAssetCacheData(assetIncreaseTaskRecord)

                    // The event and the broadcast are dispatched on the main thread, and the loop
                    // waits for them before continuing.
                    withContext(Dispatchers.Main) {
                        // 添加本地资产
                        DeepLinkFacade.sendEvent(
                            "UCEVT_Global_SelsaRaLocalAdd",
                            emptyMap()
                        )
                        EventDispatcher.broadcast(IdAllocator.constantIdB)
                    }

                    // The callback gets the local fid only after the record has been saved and the
                    // local-add event sent.
                    assetIncreaseTaskRecord.localAssetSaveCallBack?.onReceiveValue(assetIncreaseTaskRecord.getLocalFid())
                }
                // 添加 cookie 信息
                try {
                    // Runs for both kinds of task; only empty cookie fields take the OS version,
                    // and a failure here is reported while the task still executes.
                    val picList = assetIncreaseTaskRecord.picList
                    if (!picList.isNullOrEmpty()) {
                        val osVersion = AppInfo.getOsVersion()
                        for (uploadInfo in picList) {
                            if (uploadInfo.cookie.isNullOrEmpty()) {
                                uploadInfo.cookie = osVersion
                            }
                            if (uploadInfo.secondCookie.isNullOrEmpty()) {
                                uploadInfo.secondCookie = osVersion
                            }
                        }
                    }
                } catch (e: Exception) {
                    ErrorReporter.report("", e)
                }
                // Each task gets a fresh model instance.
                AssetIncreaseModel().execute(assetIncreaseTaskRecord)
            } catch (e: Exception) {
                // 任务循环出现异常中断了, 记录上报
                recordAssetTaskloopInterrupted(e)
            }
        }
    }

    /**
     * 将本地路径保存的本地缓存中
     */
    private fun saveLocalPathToCache(assetIncreaseTaskRecord: AssetIncreaseTaskRecord) {
        // With the switch off, no paths are cached at all.
        if (!isEnableCacheUploadImage()) return
        try {
            val assetIncreaseUploadInfoList =
                assetIncreaseTaskRecord.picList ?: return
            for (assetIncreaseUploadInfo in assetIncreaseUploadInfoList) {
                val originPath = assetIncreaseUploadInfo.originPath ?: ""
                if (originPath.isNotEmpty()) {
                    // 本地路径才需要保存
                    if (CacheDelegate.get(assetIncreaseUploadInfo.originId) == null) {
                        val originId = assetIncreaseUploadInfo.originId
                        FileUtils2.resolvePath(originPath)
                        CacheDelegate.put(
                            originId,
                            originPath
                        )
                    }
                }

                val resultPath = assetIncreaseUploadInfo.resultPath ?: ""
                if (resultPath.isNotEmpty()) {
                    // 本地路径才需要保存
                    if (CacheDelegate.get(assetIncreaseUploadInfo.detailId) == null) {
                        val detailId = assetIncreaseUploadInfo.detailId
                        FileUtils2.resolvePath(resultPath)
                        CacheDelegate.put(
                            detailId,
                            resultPath
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure stops caching for the remaining pictures of this task but does not stop
            // the task.
            ErrorReporter.report(e.message, e)
        }
    }

    /**
     * 上报 picList 参数异常，isAllEmpty 表示图片的 url 与 path 全部为空
     */
    private fun statPicListParamsError(record: AssetIncreaseTaskRecord, isAllEmpty: Boolean) {
        // A LinkedHashMap keeps the event parameters in insertion order.
        val map = LinkedHashMap<String, String?>()
        map["product"] = record.getProduct()
        map["file_name"] = record.fileName
        map["ev_ct"] = "visual"
        map["all_empty"] = if (isAllEmpty) "1" else "0"
        StatService.commitEvent(null, 19999, "asset_piclist_params_error", "", null, null, map)
    }

    /**
     * 外部添加任务的入口
     */
    fun addAssetUploadTask(record: AssetIncreaseTaskRecord?) {
        // A null record is ignored with no callback.
        record ?: return
        lastTaskRecord = record
        // Validation runs on the caller's thread; only the send is launched, so callers never
        // suspend.
        adjustAssetPicListData(record)
        if (record.picList.isNullOrEmpty()) {
            statCameraAddAssetError(record.getProduct(), record.fileName, "user")
            record.uploadCallBack
                ?.onFailure(-1, "picList isNullOrEmpty: isConformanceAssetData = false ")
            return
        }
        backgroundScope.launch {
            allExecuteTask.send(record)
        }
    }

    /**
     * 外部添加重传任务的入口，用户未登录时不添加
     *
     * includeAdding：获取待上传数据时是否包含新增中的资产
     */
    fun addRetryTask(includeAdding: Boolean) {
        // The login check happens at call time, before anything is launched.
        if (AccountFacade.getLoginState() == LoginState.UNLOGGED) return
        backgroundScope.launch {
            // The mutex makes concurrent reloads run one after another, so each batch is fetched,
            // updated and queued before the next fetch starts.
            mutex.withLock {
                // 一次性获取待上传数据
                val assetIncreaseUploadTaskList =
                    AssetRepository.getUploadTaskRecords(includeAdding)
                AssetRepository.updateRecords(assetIncreaseUploadTaskList)
                addAssetUploadTaskList(assetIncreaseUploadTaskList)
            }
        }
    }

    /**
     * 外部添加重试命令的入口
     */
    fun retryTask(command: RetryCommand) {
        backgroundScope.launch {
            // Commands skip picList validation and go straight to the consumer, which handles them
            // by their own isReUploadTask value.
            allExecuteTask.send(command)
        }
    }

    private object Holder {
        /**
         * Created on first access to Holder, which happens through instance; construction
         * immediately launches the background loop.
         */
        val instance = AssetIncreaseManager()
    }
}
