/*
 * Uploads the files picked on the search page and turns the upload results into search parameters.
 * Items that carry a downloadUrl go to SearchAiFileUploader. Local files are hashed and split into
 * parts on a background thread, then wrapped in init tasks on the main looper. Every batch task
 * passes through submitTask: it goes straight to SearchUploadDispatcher once the batch is ready,
 * or waits in pendingTasks while startBatchInit fetches a batch id. When that request ends, the id
 * and fresh indexes are stamped into the waiting tasks, or their listeners get errors. Deletes and
 * cancels submit delete tasks and drop local state, and buildSearchParams reads uploadInfoMap, the
 * dispatcher's resourceMap and the base64 cache.
 */
package com.alrivik.feature.searchpage.model.fileupload

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.searchpage.cms.FileUploadConfig
import com.alrivik.feature.searchpage.main.SearchStatKeys
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResource
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResp
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileUploadApi
import com.alrivik.feature.searchpage.searchbar.file.SearchFileHistoryItem
import com.alrivik.feature.webwindow.data.SearchImg
import com.alrivik.util.ImageCompressor
import com.ucweb.common.util.thread.ThreadManager
import ai.search.AiOssResultHolder
import ai.search.SearchImgHolder
import app.velvavio.SearchFileItem
import app.task4.SearchFileDeleteTask
import app.task4.SearchFileInitTask
import app.task4.SearchFileTask
import app.task4.SearchUploadDispatcher
import app.task4.TaskContext
import app.util5.Md5Utils
import file.detect.FileUtil2
import app.io2.IoUtils2
import app.fileio2.FileUtils2
import pelreto.PelreTo
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds one upload batch per instance: batchId, batchReady and fileIndex describe the batch, while
 * the maps and lists track which files belong to it.
 */
open class SearchFileUploader(
    private val uploadConfig: FileUploadConfig,
    val business: String,
    val scene: String,
    private val parentBatchId: String
) {
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; upload compares it only against items whose downloadUrl
     * is "ai_writer".
     */
    protected val largeFileThreshold: Long = 5 * 1024 * 1024
    /**
     * Next index to hand out through nextIndex. It is reset to maxIndex + 1 after a batch init,
     * and it is copied by inheritBatchFrom.
     */
    protected var fileIndex = 1

    private val batchUploader = SearchUploadDispatcher(uploadConfig)

    protected val mainHandler = Handler(Looper.getMainLooper())
    /**
     * String forms of the indexes of files deleted from the batch. buildSearchParams passes this
     * same list object as mDeleteIndex, and an entry is dropped only when its delete task reports
     * success.
     */
    protected val deleteIndexes = arrayListOf<String>()
    /**
     * Contexts of submitted tasks, kept so that clearListeners can detach their sessions.
     */
    private val batchListeners = arrayListOf<TaskContext>()
    /**
     * Maps each local file item to its UploadInfo. This UploadInfo is also the key into the
     * dispatcher's resourceMap.
     */
    protected val uploadInfoMap = ConcurrentHashMap<SearchFileItem, UploadInfo>()
    val uploadedFileItems = arrayListOf<SearchFileItem>()
    /**
     * Keyed by the original filePath; the value is the path of the compressed image that
     * generateImageBase64 produced.
     */
    private val imageBase64Paths = ConcurrentHashMap<String, String>()
    protected val imageBase64Data = ConcurrentHashMap<String, String>()
    var batchId: String = ""
    /**
     * Tasks submitted before the batch was ready. They are flushed or failed, in order, when the
     * batch init finishes.
     */
    private val pendingTasks = arrayListOf<SearchFileTask>()
    /**
     * Set while a batch-id request is running, so that concurrent submissions do not start a
     * second request.
     */
    protected var isRequesting = false

    var batchReady = false
    protected var aiFileUploader = SearchAiFileUploader()
        private set

    open fun upload(
        uploadFileItems: List<SearchFileItem>,
        listener: SearchFileUploadListener,
        isSpecial: Boolean = true
    ) {
        // One context is shared by all local files in this call, so they all report to the same
        // listener.
        val uploadContext = TaskContext()
        uploadContext.uploadSession = listener

        val ossFileItems = arrayListOf<SearchFileItem>()
        uploadFileItems.forEach {
            // Items without a downloadUrl are reported at progress 0 and go through the batch
            // upload path. Any other item is handed to aiFileUploader.
            if (it == null || TextUtils.isEmpty(it.downloadUrl)) {
                listener.onProgress(it, 0)
                ossFileItems.add(it)
            } else {
                val largeFile =
                    it.downloadUrl == "ai_writer" && it.fileSize > largeFileThreshold
                // With isSpecial the last argument is always true. Otherwise it is true only for
                // items whose sourceTag is "cloud_drive".
                if (isSpecial) {
                    aiFileUploader.upload(
                        it.downloadUrl,
                        it.previewUrl,
                        it,
                        largeFile,
                        0,
                        listener,
                        true
                    )
                } else {
                    aiFileUploader.upload(
                        it.downloadUrl,
                        it.previewUrl,
                        it,
                        largeFile,
                        0,
                        listener,
                        it.sourceTag == "cloud_drive"
                    )
                }
            }
        }
        // Hashing and part splitting read whole files, so startUpload runs off the calling thread.
        ThreadManager.execute {
            startUpload(ossFileItems, uploadContext)
        }
    }

    open fun deleteFile(
        fileItem: SearchFileItem,
        listener: SearchFileUploadListener?
    ) {
        // Files uploaded through aiFileUploader are only cancelled there; they have no UploadInfo
        // or batch resource.
        if (!TextUtils.isEmpty(fileItem.downloadUrl)) {
            aiFileUploader.cancel(fileItem)
            return
        }
        // A file that was never turned into an UploadInfo has nothing to delete, and the listener
        // is not called.
        val uploadInfo = uploadInfoMap[fileItem] ?: return

        listener?.onCancel(fileItem)
        // The index is recorded before the server confirms the delete, so search params built in
        // the meantime already exclude the file.
        deleteIndexes.add(uploadInfo.index.toString())

        // Wraps the caller's listener: success also clears the recorded delete index, retryable
        // errors are forwarded, and the other callbacks are ignored.
        val deleteListener = object : SearchFileUploadListener {
            override fun onProgress(fileItem: SearchFileItem, progress: Int) {}

            override fun onSuccess(fileItem: SearchFileItem) {
                deleteIndexes.remove(uploadInfo.index.toString())
                listener?.onSuccess(fileItem)
            }

            override fun onRetryableError(
                fileItem: SearchFileItem,
                errorCode: String,
                errorDesc: String,
                extra: Map<String, String>
            ) {
                listener?.onRetryableError(fileItem, errorCode, errorDesc, extra)
            }

            override fun onError(
                fileItem: SearchFileItem,
                errorCode: String,
                errorDesc: String,
                extra: Map<String, String>
            ) {
            }

            override fun onCancel(fileItem: SearchFileItem) {}

            override fun onFinished(
                fileItem: SearchFileItem,
                uploadSize: Long,
                totalSize: Long,
                isResultGenerated: Boolean,
                extra: Map<String, String>?
            ) {
            }
        }
        val deleteContext = TaskContext()
        deleteContext.uploadSession = deleteListener
        batchListeners.add(deleteContext)
        // The resource is known only if the dispatcher already holds a result for this UploadInfo.
        // Otherwise the delete task gets an empty resource list.
        val resource = batchUploader.resourceMap[uploadInfo]
        val oldResources = arrayListOf<SearchFileResource>()
        resource?.let { oldResources.add(it) }
        submitTask(
            SearchFileDeleteTask(
                deleteContext,
                batchId,
                mutableListOf(uploadInfo),
                oldResources,
                business,
                scene
            )
        )

        // Local state is dropped right away, whatever the outcome of the delete task.
        uploadInfoMap.remove(fileItem)
        uploadedFileItems.remove(fileItem)
        imageBase64Data.remove(fileItem.filePath)
        imageBase64Paths.remove(fileItem.filePath)
    }

    private fun startUpload(
        fileItems: List<SearchFileItem>,
        context: TaskContext
    ) {
        // Runs on the background thread; the task submission below is posted to the main looper.
        val uploadInfos = createUploadInfos(fileItems)

        // An empty list submits nothing, and the batch init is not triggered.
        if (!uploadInfos.isEmpty()) {
            mainHandler.post {
                batchListeners.add(context)
                val initTask = SearchFileInitTask(
                    context, batchId, business,
                    scene, uploadInfos
                )
                submitTask(initTask)

                // Duplicates are skipped, so a re-uploaded item appears only once in
                // uploadedFileItems.
                uploadInfos.forEach {
                    if (!uploadedFileItems.contains(it.fileItem)) {
                        uploadedFileItems.add(it.fileItem)
                    }
                }
            }
        }
    }

    private fun submitTask(
        task: SearchFileTask
    ) {
        // When the batch is not ready, the task waits and a batch init is started. The init
        // returns early if a request is already running or a batchId is already set.
        if (batchReady) {
            batchUploader.dispatch(task)
        } else {
            pendingTasks.add(task)
            startBatchInit()
            SearchFileLogger.i(TAG, "batch id is not initialized, add to pending tasks: $task")
        }
    }

    open fun startBatchInit() {
        // Once a batchId is set, this never requests again. That includes a batchId copied by
        // inheritBatchFrom.
        if (isRequesting || !batchId.isEmpty()) {
            return
        }
        //冻结队列
        batchUploader.freeze()
        isRequesting = true
        //获取batchId
        ThreadManager.execute {
            val response = requestBatchId()
            // The result is handled on the main looper, the same place where startUpload adds to
            // pendingTasks.
            mainHandler.post {
                isRequesting = false
                if (response.isSucceed && response.data != null) {
                    onInitBatchSucceeded(response)
                } else {
                    onInitBatchFailed(response)
                }
            }
        }
    }

    fun clearListeners() {
        // Nulling each session means late callbacks from tasks still running reach no listener.
        for (context in batchListeners) {
            context.uploadSession = null
        }
        batchListeners.clear()
    }

    /**
     * Cancels running work and waiting init tasks, then asks the server to delete every known
     * file, and finally clears all local tracking.
     */
    open fun cancelAll2() {
        SearchFileLogger.d(TAG, "cancelAll() called")
        batchUploader.cancelAll()
        // Only init tasks are dropped; delete tasks that are still waiting stay queued.
        pendingTasks.removeAll { it is SearchFileInitTask }
        val uploadInfos = uploadInfoMap.values.toList()
        // Two passes split the files: the first covers those with a dispatcher resource, the
        // second those without. This yields at most two delete tasks.
        submitResourceTasks(uploadInfos.toList(), true)
        submitResourceTasks(uploadInfos.toList(), false)
        uploadInfoMap.clear()
        uploadedFileItems.clear()
        imageBase64Data.clear()
        imageBase64Paths.clear()
        aiFileUploader.cancelAll()
    }

    /**
     * For hasRes = true, only infos with a resource are kept, together with their resources. For
     * false, only infos without one are kept, and the resource list stays empty.
     */
    private fun submitResourceTasks(uploadInfos: List<UploadInfo>, hasRes: Boolean) {
        val infos = arrayListOf<UploadInfo>()
        val resources = arrayListOf<SearchFileResource>()
        for (info in uploadInfos) {
            val resource = batchUploader.resourceMap[info]
            if (hasRes && resource != null) {
                infos.add(info)
                resources.add(resource)
            } else if (!hasRes && resource == null) {
                infos.add(info)
            }
        }
        if (!infos.isEmpty()) {
            val context = TaskContext()
            // These contexts have no session, so results of the cancel deletes are not reported.
            batchListeners.add(context)
            submitTask(
                SearchFileDeleteTask(
                    context, batchId, infos, resources
                )
            )
        }
    }

    protected open fun onInitBatchSucceeded(response: SearchFileResp) {
        val data = response.data
            ?: return
        batchId = data.batchId
        // An empty id from a successful response leaves the batch not ready, and the pending
        // tasks fail as on a failed init.
        batchReady = batchId.isNotEmpty()
        // The index counter resumes after the server's highest index. For example, maxIndex 4 sets
        // fileIndex to 5.
        synchronized(this) { fileIndex = data.maxIndex + 1 }
        SearchFileLogger.d(
            TAG,
            "init batch id: $batchId, ready to run pending tasks: ${pendingTasks.size}"
        )
        if (!batchReady) {
            onInitBatchFailed(response)
            return
        }
        batchUploader.unfreeze()
        // Pending tasks are dispatched and removed from pendingTasks.
        val iterator = pendingTasks.iterator()
        while (iterator.hasNext()) {
            val task = iterator.next()
            if (task is SearchFileInitTask) {
                task.batchId = batchId
            } else if (task is SearchFileDeleteTask) {
                task.batchId = batchId
            }
            task.fileList.forEach { it.setIndex(nextIndex()) }
            batchUploader.dispatch(task)
            iterator.remove()
        }
    }

    /**
     * Queued init tasks report a fatal onError, while queued delete tasks report onRetryableError.
     * Both carry the server code and message plus step "6".
     */
    protected fun onInitBatchFailed(response: SearchFileResp) {
        SearchFileLogger.i(TAG, "init batch id failed! code: ${response.code}, msg: ${response.msg}")
        val extra = mutableMapOf<String, String>()
        extra.putAll(response.utExtraInfo)
        extra["step"] = ERROR_STEP_PROPOSE
        for (task in pendingTasks) {
            if (task is SearchFileInitTask) {
                for (info in task.uploadInfoList) {
                    val session = task.context.uploadSession
                    session?.onError(info.fileItem, response.code, response.msg, extra)
                }
            } else if (task is SearchFileDeleteTask) {
                for (info in task.uploadInfoList) {
                    val session = task.context.uploadSession
                    session?.onRetryableError(info.fileItem, response.code, response.msg, extra)
                }
            }
        }
        // The failed tasks are discarded, so a later submitTask starts a new init.
        pendingTasks.clear()
        val map = mutableMapOf<String, String>(
            "business" to business,
            "scene" to scene,
            "parent" to parentBatchId,
            "fileIndex" to fileIndex.toString(),
            "code" to response.code
        )
        map.putAll(response.utExtraInfo)
        // Logs the failure with the batch context and the current fileIndex.
        StatAgent.onEvent(null, UT_PAGE, SearchStatKeys.BATCH_INIT_FAILED, null, null, null, map)
    }

    protected fun requestBatchId(): SearchFileResp {
        var response: SearchFileResp = SearchFileUploadApi.proposeUpload(
            business, scene,
            parentBatchId
        )
        var retryCount = 0
        // Failed calls are repeated until one succeeds or the count exceeds requestRetryCount. For
        // example, with requestRetryCount 2 and every call failing, there are four calls and
        // retryCount ends at 3.
        while (!response.isSucceed) {
            retryCount++
            response = SearchFileUploadApi.proposeUpload(business, scene, parentBatchId)
            if (retryCount > uploadConfig.requestRetryCount) {
                break
            }
        }
        // The retry count goes into utExtraInfo, which onInitBatchFailed copies into its error
        // extras and its stat event.
        response.utExtraInfo["retryCount"] = "$retryCount"
        return response
    }

    protected open fun buildUploadInfo(fileItem: SearchFileItem): UploadInfo {
        // A file uploaded again reuses its existing UploadInfo and hashes, but gets a new index.
        val uploadInfo = uploadInfoMap[fileItem]
        if (uploadInfo != null) {
            uploadInfo.setIndex(nextIndex())
            return uploadInfo
        }
        val file = File(fileItem.filePath)
        val fileName = FileUtil2.getBaseName(file)
        val length = file.length()
        val md5 = Md5Utils.fileMd5Hex(file)
        // An end of -1 is passed for the whole-file digest; the returned hex is required to be
        // non-null further down.
        val sha256 = Md5Utils.digestFile(file, 0, -1, "SHA-256")

        // part
        val defaultConfig = FileUploadConfig()
        // The part size comes from a default FileUploadConfig, not from uploadConfig, and
        // minPartSize is taken in KiB.
        val partSize = defaultConfig.minPartSize * 1024L
        // Ceiling division: with 4,096-byte parts, a 10,000-byte file gives (10,000 + 4,095) /
        // 4,096 = 3 parts. An empty file gives 0 parts.
        var partCount = (length + partSize - 1) / partSize
        var actualPartSize = partSize
        // Above the cap, parts are widened to length / cap. For example, 1,000 bytes with a cap of
        // 3 gives parts of 333 bytes, and the last part takes the rest.
        if (partCount > defaultConfig.maxPartCount) {
            partCount = defaultConfig.maxPartCount.toLong()
            actualPartSize = length / partCount
        }
        val parts = arrayListOf<SplitPart>()
        val fileSize = file.length()
        //partNumber从1开始
        for (partNumber in 0..<partCount) {
            var partLength = actualPartSize
            if (partNumber == partCount - 1) {
                // The last part takes whatever remains, so all part sizes add up to the file
                // length: 10,000 − 2 × 4,096 = 1,808 bytes, or 1,000 − 666 = 334 bytes.
                partLength = fileSize - partNumber * actualPartSize
            }
            val offset = partNumber * actualPartSize
            val multiMd5 = getMd5MultiEncryptInfo(file, offset, partLength)
            // A slice whose digests failed is left out, so parts can have gaps and fewer entries
            // than partCount.
            if (multiMd5["MD5"] != null && multiMd5["SHA-256"] != null) {
                val part = SplitPart(
                    index = (partNumber + 1).toInt(),
                    md5 = multiMd5["MD5"]!!,
                    sha256 = multiMd5["SHA-256"]!!,
                    size = partLength,
                )
                parts.add(part)
            }
        }
        // The preview image is prepared during the same background pass, so buildSearchParams only
        // reads the cache.
        generateImageBase64(fileItem)

        SearchFileLogger.d(
            TAG, "getFileUploadInfo() called with: filePath = ${fileItem.filePath}, "
                    + "index = $fileIndex, partCount = $partCount, partSize = $actualPartSize"
        )
        val info = UploadInfo(
            fileItem, nextIndex(), fileName!!, md5!!, sha256!!, length,
            parts, actualPartSize, partCount
        )
        return info
    }

    /**
     * Returns the current value and then increments it, under the instance lock shared with
     * onInitBatchSucceeded.
     */
    private fun nextIndex(): Int = synchronized(this) { fileIndex++ }

    // Computes the SHA-256 and MD5 hex digests of one slice of the file
    private fun getMd5MultiEncryptInfo(file: File, offset: Long, length: Long): Map<String, String> {
        // If an algorithm is unavailable, it is simply skipped and missing from the result.
        val algorithms = mutableListOf("SHA-256", "MD5")
        val digests = HashMap<String, MessageDigest>()
        val result = HashMap<String, String>()
        var stream: FileInputStream? = null
        try {
            for (algorithm in algorithms) {
                try {
                    digests[algorithm] = MessageDigest.getInstance(algorithm)
                    result[algorithm] = ""
                } catch (ignored: Exception) {
                }
            }
            stream = FileInputStream(file)
            val buffer = ByteArray(8192)
            if (offset > 0L) {
                stream.skip(offset)
            }
            var readTotal = 0L
            while (true) {
                // Each read is capped so that it never crosses length. For length 10,000, the
                // second read asks for 1,808 bytes; a length of 0 or less reads to end of file.
                val read = stream.read(
                    buffer, 0,
                    if (length > 0L && 8192 + readTotal > length) (length - readTotal).toInt() else 8192
                )
                // After the slice is fully read, the next loop stops. A short file stops on -1,
                // and its digest then covers only the bytes present.
                if (read == -1 || (length > 0L && readTotal >= length)) {
                    break
                }
                readTotal += read.toLong()
                for (digest in digests.values) {
                    digest.update(buffer, 0, read)
                }
            }
            for ((algorithm, digest) in digests) {
                // If reading throws before this point, the result is cleared in the catch below.
                result[algorithm] = Md5Utils.bytesToHex(digest.digest())
            }
            try {
                stream.close()
            } catch (ignored: IOException) {
            }
        } catch (e: Throwable) {
            Log.e("Md5Utils", "getFileMultiEncryptInfo: ", e)
            // On any failure, an empty map is returned, so the caller drops that part.
            result.clear()
        } finally {
            IoUtils2.closeQuietly(stream)
        }
        return result
    }

    protected fun generateImageBase64(fileItem: SearchFileItem) {
        if (!File(fileItem.filePath).exists()) {
            return
        }
        try {
            // The target height comes from a PelreTo setting, with 80 as the default.
            val height = PelreTo.getInt(CMS_SEARCH_PAGE_IMAGE_BASE64_SHORT_LENGTH, 80)
            val compressResult = ImageCompressor.prepareImage(
                fileItem.filePath, 0.4f, height,
                fileItem.iconName, true
            )
            if (compressResult.success && !compressResult.compressPath.isNullOrEmpty()) {
                val bytes = FileUtils2.readBytesFromPath(compressResult.compressPath)
                val imageBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
                // Builds a data URI, with ossKey placed where the media type goes. A failed
                // compression leaves no entry, and buildSearchParams then sends an empty
                // imageBase64.
                imageBase64Data[fileItem.filePath] = "data:" + fileItem.ossKey + ";base64," + imageBase64
                imageBase64Paths[fileItem.filePath] = compressResult.compressPath ?: ""
            }
        } catch (ignored: Exception) {
        }
    }

    open fun buildSearchParams(fileItems: List<SearchFileItem>): SearchImgHolder? {
        val firstItem = fileItems.firstOrNull()
        // The first item alone decides the mode: if it has a downloadUrl, the whole list is
        // treated as AI-uploaded files.
        val isCommonFile = TextUtils.isEmpty(firstItem?.downloadUrl)
        if (!isCommonFile) {
            val holder = SearchImgHolder()
            val searchImg = SearchImg()
            searchImg.mBatchId = batchId
            searchImg.mDeleteIndex = deleteIndexes
            holder.searchImg = searchImg
            val results = AiOssResultHolder()
            results.results = mapResponsesToItems(fileItems)
            holder.result = results
            return holder
        }
        var imageBase64 = ""
        var imageBase64Path = ""
        var imageFileType = ""
        val thumbnails = arrayListOf<String>()
        val resNames = arrayListOf<String>()
        val fileInfos = arrayListOf<SearchFileHistoryItem>()

        for (fileItem in fileItems) {
            // Files without an UploadInfo or a dispatcher resource are skipped entirely, including
            // their base64.
            val uploadInfo = uploadInfoMap[fileItem] ?: continue
            val resInfo = batchUploader.resourceMap[uploadInfo] ?: continue
            // Thumbnail, resource id and history entry are collected only for items whose
            // uploadIndex equals 8.
            if (uploadInfo.fileItem.uploadIndex == 8) {
                val url = resInfo.accessUrl ?: ""
                val fileInfo = SearchFileHistoryItem(fileItem.filePath, resInfo.resourceId, url)
                thumbnails.add(url)
                resNames.add(resInfo.resourceId)
                fileInfos.add(fileInfo)
            }
            val base64 = imageBase64Data[fileItem.filePath] ?: ""
            // Only the first file that has a cached base64 supplies the image, its compressed path
            // and its type.
            if (!TextUtils.isEmpty(base64) && TextUtils.isEmpty(imageBase64)) {
                imageBase64 = base64
                imageBase64Path = fileItem.filePath
                imageFileType = fileItem.ossKey
            }
        }
        val holder = SearchImgHolder()
        val searchImg = SearchImg()
        searchImg.mBatchId = batchId
        searchImg.mThumbnail = thumbnails
        searchImg.mResourceId = resNames
        searchImg.mDeleteIndex = deleteIndexes
        searchImg.imageBase64 = imageBase64
        if (imageBase64Path.isNotEmpty()) {
            // This looks up the compressed file by the original path; the value can be null if the
            // caches were cleared.
            searchImg.imageBase64Path = imageBase64Paths[imageBase64Path]
            searchImg.imageBase64FileType = imageFileType
        }
        searchImg.mFileInfos = fileInfos
        holder.searchImg = searchImg
        return holder
    }

    /**
     * Shares the other uploader's batch and continues its index counter. Queued tasks, resources
     * and caches are not copied.
     */
    fun inheritBatchFrom(uploader: SearchFileUploader) {
        batchId = uploader.batchId
        // The batch is marked ready only if the source uploader's batchId is set.
        batchReady = batchId.isNotEmpty()
        fileIndex = uploader.fileIndex
    }

    protected fun mapResponsesToItems(fileItems: List<SearchFileItem>): Map<AIOssCallbackResponse, SearchFileItem>? {
        // An empty list gives null; items without an AI response are left out of the non-null map.
        if (fileItems.isEmpty()) return null
        val map = HashMap<AIOssCallbackResponse, SearchFileItem>()
        for (item in fileItems) {
            val response = aiFileUploader.getResponse(item)
            if (item == null || response == null) {
                continue
            }
            map[response] = item
        }
        return map
    }

    open fun hasUploadedFiles(): Boolean {
        return !uploadedFileItems.isEmpty()
    }

    /**
     * Each UploadInfo is registered in uploadInfoMap as soon as it is built, so deleteFile and
     * buildSearchParams can find it.
     */
    protected open fun createUploadInfos(fileItems: List<SearchFileItem>): List<UploadInfo> {
        val uploadInfos = arrayListOf<UploadInfo>()
        val size = fileItems.size
        for (i in 0 until size) {
            val fileItem = fileItems[i]
            val info = buildUploadInfo(fileItem)
            uploadInfos.add(info)
            uploadInfoMap[fileItem] = info
        }
        return uploadInfos
    }

    companion object {
        private const val TAG = "SearchFileUploader"
        /**
         * The step value that onInitBatchFailed puts into error extras.
         */
        private const val ERROR_STEP_PROPOSE = "6"
        private const val UT_PAGE = 19999
        private const val CMS_SEARCH_PAGE_IMAGE_BASE64_SHORT_LENGTH = "cms_search_page_image_base64_short_length"
    }

}
