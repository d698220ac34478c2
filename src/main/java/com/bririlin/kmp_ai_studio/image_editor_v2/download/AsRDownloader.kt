/*
 * Downloads zipped resources by id, unpacks each into its own folder under the target directory,
 * and records in a key-value store which ids are on disk and at which version. The resource list
 * is loaded by initDownloaderIfNeeded and extended by the append methods, and updateCache
 * reconciles it with the folders on disk. Both queues hand each id to download, which skips ids
 * already stored as downloaded, builds a task from the resource's url and runs the request.
 * handleHttpResponse then streams the body to a temp file, moves it into the zips folder and
 * unzips it into the target folder, pushing progress into an optional state flow.
 * initDownloaderIfNeeded must run before enqueue does anything, and every caller shares the single
 * instance from the companion.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.download

import com.bririlin.kmp_ai_studio.http.data.ResourceItem
import com.bririlin.kmp_ai_studio.image_editor.download.ASDownloadHttpClient
import com.bririlin.kmp_ai_studio.image_editor_v2.base.UploadOrDownloadQueueV2
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.deleteRecursively
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.contentLength
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.exhausted
import io.ktor.utils.io.readAvailable
import java.util.concurrent.locks.ReentrantLock
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.io.Sink
import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import app.logging2.AppLogger
import image.result.AsResult
import image.result.ImageEditorTracer
import image.result.getOrDefault
import app.threadsafe.threadSafe
import app.network2.FileUtils2
import network.RequestIdGenerator

/**
 * 资源下载器 V2
 *
 * 职责：
 * - 协调资源下载与进度上报（通过 AsDownloadState）
 * - 动态追加资源（如分页列表合并）
 * - 调用网络层与文件解压
 * - 维护已下载状态与本地路径元数据（AsRDownloadKvStore）
 */
class AsRDownloader private constructor(lock: ReentrantLock = AsEditorManager.lock) {

    /**
     * The SupervisorJob keeps one failed child from cancelling the others. This scope is only
     * handed out through getCoroutineScope, and the two queues get scopes of their own.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Completed by the init run that wins the move from 0 to 1, and awaited by callers that arrive
     * while that run is still going.
     */
    private val queueInitDeferred = CompletableDeferred<Boolean>()
    /**
     * Completed in the finally block of initAndPreload, so waiters resume whether that run
     * succeeded or not.
     */
    private val initDeferred = CompletableDeferred<Unit>()

    /**
     * Keyed by resource id. A later download of the same id replaces the entry.
     */
    private val pendingTasks = mutableMapOf<String, DownloadTask>()

    /**
     * Held across the read of resources and the write back in the append methods, so two appends
     * running at once cannot drop each other's items.
     */
    private val resourcesLock = Any()

    /** One download state flow per resource id, built on first request and shared by every view of that id. */
    val stateStore = FlowCache(FlowFactoryAdapter(this))

    /**
     * Init states are 0 for not started, 1 for running and 2 for done. Only the caller that moves
     * the state from 0 to 1 runs init.
     */
    private val initState = atomic(0)
    /**
     * Uses the same 0, 1 and 2 scheme as initState, but guards initAndPreload.
     */
    private val preloadState = atomic(0)

    /**
     * Set after the first queue.start, so an init run that repeats after a failure does not start
     * the queue a second time. enqueue also reads it as the sign that init has run.
     */
    private var queueInit by threadSafe(lock, false)
    /**
     * Set after the first preloadQueue.start, so repeated preload calls start that queue only
     * once.
     */
    private var preloadQueueInit by threadSafe(lock, false)
    /**
     * Holds, per id, the url, a downloaded flag and a version. download writes the resource size
     * into the version, and updateCache compares it.
     */
    private var kvStore = AsRDownloadKvStore(lock)
    /**
     * Only ever replaced with a new list, never changed in place, so a reader works on its own
     * snapshot.
     */
    var resources: List<ResourceItem> by threadSafe(lock, emptyList())
        private set

    //  下载队列与预加载队列
    private val queue = UploadOrDownloadQueueV2<String, String, AsDownloadState>(
        CoroutineScope(Dispatchers.IO),
        10,
        0,
        false,
        lock,
    ).apply {
        // Each id the queue dequeues goes to download. The cast turns the queue's nullable-state
        // flow, as enqueue passes it in, back into the type download expects.
        @Suppress("UNCHECKED_CAST")
        setUploader { id, stateFlow -> download(id, stateFlow as MutableStateFlow<AsDownloadState>?) }
    }

    /**
     * Kept apart from the main queue so preload can wait on awaitAll for its own ids only. Its ids
     * are enqueued with a null flow, so they report no progress.
     */
    private val preloadQueue = UploadOrDownloadQueueV2<String, String, AsDownloadState>(
        CoroutineScope(Dispatchers.IO),
        10,
        0,
        false,
        lock,
    ).apply {
        @Suppress("UNCHECKED_CAST")
        setUploader { id, stateFlow -> download(id, stateFlow as MutableStateFlow<AsDownloadState>?) }
    }

    /**
     * 追加资源，不会清空原来的队列缓存信息
     * 同步方法
     */
    suspend fun appendResource(resource: List<ResourceItem>) {
        // Merges by id: old items whose id appears in the new list are dropped and the new list
        // goes at the end. For example, old [a, b] plus new [b2, c] with b2 sharing b's id gives
        // [a, b2, c].
        synchronized(resourcesLock) { resources = resources.filterNot { old -> resource.any { it.id == old.id } } + resource }
        //  更新下载队列缓存信息
        updateCache(append = true)
    }

    /**
     * 追加资源，不会清空原来的队列缓存信息
     * 异步方法
     */
    fun appendResourceAsync(resource: List<ResourceItem>) {
        // Same merge as appendResource, but the cache update is not awaited, so the store may not
        // show the new items yet when this returns.
        synchronized(resourcesLock) { resources = resources.filterNot { old -> resource.any { it.id == old.id } } + resource }

        // A new scope for each call, not tied to coroutineScope or its SupervisorJob.
        CoroutineScope(Dispatchers.IO).launch {
            updateCache(append = true)
        }
    }

    /**
     * 根据资源列表刷新本地下载缓存信息，版本过低时删除已下载的目录
     */
    suspend fun updateCache(append: Boolean): Result<Unit> = runCatching {
        //  清理无效的缓冲信息
        val localMaps = resources
            .filter { !it.url.isNullOrBlank() && !it.id.isNullOrBlank() }
            .associate {
                if (!it.url.isNullOrBlank() && !it.id.isNullOrBlank()) {
                    // Reads the folder on disk rather than the stored downloaded flag, so a folder
                    // removed from outside this class turns its entry into not downloaded.
                    var exist = FileUtils2.isDirectory(it.id.getTargetPath())

                    //  版本过低
                    val cache = kvStore.getEntry(it.id)
                    // A stored version lower than the resource's current size deletes the
                    // downloaded directory. For example, a stored version of 3 against a size of 5
                    // removes it, and the entry below is then written as not downloaded.
                    if (cache != null && cache.version < (it.size ?: 0L) && exist) {
                        deleteRecursively(it.id.getTargetPath())
                        exist = false
                    }

                    // The new entry takes the current size as its version, so the next pass
                    // compares equal numbers and keeps the folder. A version of 5 against a size
                    // of 5 is kept.
                    it.id to AsRDownloadKvStore.DownloadLocalMap(
                        it.id,
                        it.url,
                        exist,
                        it.size ?: 0L,
                    )
                } else {
                    "" to AsRDownloadKvStore.DownloadLocalMap("", "", false, 0L)
                }
            }
            .filterKeys { it.isNotBlank() }

        // Every caller shown here passes append = true, so entries for ids no longer in resources
        // stay in the store.
        if (append) kvStore.upsetAll(localMaps)
        else kvStore.replace(localMaps)
    }

    fun getCoroutineScope(): CoroutineScope = coroutineScope

    /**
     * 下载状态
     *
     * - 如果已下载成功并入库，返回 Completed。
     * - 否则返回未下载的初始状态。
     */
    fun getDownloadState(id: String): MutableStateFlow<AsDownloadState> {
        // Builds a new flow on each call, so updates to one returned flow never reach another.
        val entry = kvStore.getEntry(id)
        val resource = resources.find { it.id == id }
        // The path comes from the id alone and is not checked on disk, so a stored downloaded flag
        // is enough to report Completed.
        val targetPath = if (entry != null && entry.downloaded) entry.id.getTargetPath() else null

        if (!targetPath.isNullOrBlank()) {
            return MutableStateFlow(
                AsDownloadState.Completed(
                    id,
                    resource?.url ?: "",
                    targetPath,
                )
            )
        }

        // An empty url stands in when the id is not among the resources.
        return MutableStateFlow(
            AsDownloadState.DownloadStarted(id, resource?.url ?: "")
        )
    }

    /**
     * 获取已下载资源的本地完整路径。
     * 如果未下载，返回 null。
     */
    fun getDownloadedPath(id: String): String? {
        // Returns null both for an unknown id and for an entry stored as not downloaded.
        return kvStore.getEntry(id)?.let {
            if (it.downloaded) {
                it.id.getTargetPath()
            } else null
        }
    }

    /** The name the render nodes use for [getDownloadedPath]. */
    fun getLocalPath(id: String): String? = getDownloadedPath(id)

    /** 获取目标路径 */
    fun String.getTargetPath(): String {
        // For example, "abc" maps to the target root plus "/abc", the same folder
        // handleHttpResponse unzips into. As a member extension it can only be called inside this
        // class.
        return FileUtils2.getAppSubDir("AIStudio/Download/target/") + "/" + this
    }

    /** 是否已下载 */
    fun isDownloaded(id: String): Boolean {
        // An id with no stored entry counts as not downloaded.
        return kvStore.getEntry(id)?.downloaded ?: false
    }

    /**
     * 下载资源到目标目录并跟踪其进度。
     *
     * 主要流程：
     * 1. 检查是否已下载，如果是则直接返回成功。
     * 2. 查找对应资源任务，如果找不到则返回错误。
     * 3. 记录下载任务。
     * 4. 循环执行下载逻辑，处理重定向和错误情况。
     * 5. 更新下载结果到 KV 存储和状态流。
     *
     * @param resourceId 资源的唯一标识符。
     * @param stateFlow 可选的状态流，用于报告下载进度和最终状态。
     * @return 返回一个 AsResult 对象，包含下载结果（成功或失败及报错信息）。
     */
    private suspend fun download(
        resourceId: String,
        stateFlow: MutableStateFlow<AsDownloadState>?,
    ): AsResult<String> {
        // These three strings only fill trace and state fields when the resource, its type or its
        // url is missing.
        val defaultResType = "resource_type_effect"
        val defaultResUrl = "url_is_null"
        val defaultResName = "unknow_downloaded"

        // Any exception thrown inside becomes a failure result in getOrElse. The early returns
        // inside leave download directly with their own result.
        return runCatching {
            // A tracing error only leaves the span null, so the download still runs without a
            // trace.
            val resTraceTask = runCatching {
                ImageEditorTracer.startTrace("span_as_resource_download")
            }.getOrNull()

            val resource = resources.firstOrNull { it.id == resourceId }
            val resourceType = resource?.type ?: defaultResType

            //  4.1 通知已下载
            val localPath = getDownloadedPath(resourceId)
            // Ids already stored as downloaded return their path at once and make no request.
            if (!localPath.isNullOrBlank()) {
                val result = AsResult.success(localPath)
                stateFlow?.value = AsDownloadState.Completed(
                    resourceId,
                    resource?.url ?: defaultResName,
                    result.getOrDefault(""),
                )

                resTraceTask?.let { span ->
                    ImageEditorTracer.endDownloadResourceTrace(span, result, resourceType, resource?.url ?: defaultResName)
                }
                return result
            }

            val task = findTask(resourceId)
            // findTask gives null for an unknown id or a blank url. The failure carries code -1,
            // with the url default as its message.
            if (task == null) {
                val result: AsResult<String> = AsResult.failure(-1, defaultResUrl)
                stateFlow?.value = AsDownloadState.DownloadFailure(
                    resourceId,
                    resource?.url ?: defaultResUrl,
                    result.getFailure()?.message ?: "",
                )

                resTraceTask?.let { span ->
                    ImageEditorTracer.endDownloadResourceTrace(span, result, resourceType, resource?.url ?: defaultResUrl)
                }
                return result
            }

            val downloadTask = task.first
            val url = downloadTask.url

            //  4.2 记录下载任务
            pendingTasks[resourceId] = downloadTask

            //  4.3 执行下载的业务
            var result: AsResult<String>? = null
            // Each pass builds a fresh client and request. The loop only goes round again on a
            // failure whose code is 300, and breaks on anything else.
            while (true) {
                // This return ends the trace but leaves the state flow as it was.
                if (downloadTask.redirectCount >= 15) {
                    val failure: AsResult<String> = AsResult.failure(-1, "redirect_fail")
                    resTraceTask?.let { span ->
                        ImageEditorTracer.endDownloadResourceTrace(span, failure, resourceType, downloadTask.url)
                    }
                    return failure
                }

                val headers = mapOf(
                    "Accept" to "application/xml,application/vnd.wap.xhtml+xml,application/xhtml+xml,application/javascript,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5",
                    "Connection" to "keep-alive",
                )
                // The temp file sits at the temp root, then the id, then download_temp. With
                // mustCreate false, createDirectories does not fail when the folder already
                // exists.
                val downloadTempDir = getTempDir() + "/" + resourceId
                if (!FileUtils2.isDirectory(downloadTempDir)) {
                    SystemFileSystem.createDirectories(Path(downloadTempDir), false)
                }
                val tempFile = Path(downloadTempDir, "download_temp")
                // handleHttpResponse closes this client on every path it takes. The line below
                // closes it when there is no statement.
                val client = ASDownloadHttpClient()
                val statement = client.getStatement(downloadTask.url, headers)
                // With no statement, result stays null, the loop breaks, and download ends as an
                // "unknown_error" failure with a failure state whose message is empty.
                if (statement == null) closeClient(client)

                // handleHttpResponse runs while the response is still open, so the body channel
                // can be read inside this block.
                result = statement?.execute { response ->
                    handleHttpResponse(resourceId, response, client, tempFile, stateFlow)
                }

                //  重定向时重新请求
                if (result != null && result.isFailure && result.getFailure()?.code == 300) {
                    continue
                }
                break
            }

            // On success the store is marked downloaded, with the resource size as its version. A
            // size of 5 stores version 5, which updateCache then keeps.
            if (result != null && result.isSuccess) {
                kvStore.upset(
                    resourceId,
                    AsRDownloadKvStore.DownloadLocalMap(resourceId, url, true, task.second),
                )
                stateFlow?.value = AsDownloadState.Completed(resourceId, url, result.getOrDefault(""))
            } else {
                stateFlow?.value = AsDownloadState.DownloadFailure(resourceId, url, result?.getFailure()?.message ?: "")
            }

            val finalResult: AsResult<String> = result ?: AsResult.failure(-1, "unknown_error")
            //  通知下载结束
            resTraceTask?.let { span ->
                ImageEditorTracer.endDownloadResourceTrace(span, finalResult, resourceType, downloadTask.url)
            }
            finalResult
        }.getOrElse { error ->
            val resource = resources.firstOrNull { it.id == resourceId }
            val failure: AsResult<String> = AsResult.failure(error)
            // resTraceTask is out of scope here, so the open span is looked up by name instead.
            ImageEditorTracer.findSpan("span_as_resource_download")?.let { span ->
                ImageEditorTracer.endDownloadResourceTrace(
                    span,
                    failure,
                    resource?.type ?: defaultResType,
                    resource?.url ?: defaultResUrl,
                )
            }
            failure
        }
    }

    /**
     * 处理 HTTP 响应：写入临时文件，移动为 zip 后解压到目标目录。
     *
     * @param id 资源 id。
     * @param response 下载响应。
     * @param client 下载完成后需要关闭的客户端。
     * @param tempFile 下载的临时文件。
     * @param stateFlow 状态流，用于更新下载状态。
     * @return 处理结果，包含成功或失败信息。
     */
    private suspend fun handleHttpResponse(
        id: String,
        response: HttpResponse,
        client: ASDownloadHttpClient,
        tempFile: Path,
        stateFlow: MutableStateFlow<AsDownloadState>?,
    ): AsResult<String> {
        // The body is taken as a byte channel before the status check, and the stream of bytes is
        // read below.
        val channel = response.body<ByteReadChannel>()
        val status = response.status.value
        // Any non-2xx status, such as 302 or 404, returns code -1. That is not 300, so the
        // redirect loop in download does not run again.
        if (status < 200 || status >= 300) {
            closeClient(client)
            return AsResult.failure(-1, "http_error: $status")
        }

        // Each id gets its own temp, zips and target folder.
        val downloadTempDir = getTempDir() + "/" + id
        val zipDir = FileUtils2.getAppSubDir("AIStudio/Download/zips/") + "/" + id
        val targetFileDir = FileUtils2.getAppSubDir("AIStudio/Download/target/") + "/" + id

        if (!FileUtils2.isDirectory(downloadTempDir)) {
            SystemFileSystem.createDirectories(Path(downloadTempDir), false)
        }
        if (!FileUtils2.isDirectory(zipDir)) {
            SystemFileSystem.createDirectories(Path(zipDir), false)
        }

        // With append false the sink overwrites any earlier temp file for this id, and use closes
        // the buffered sink when the block ends.
        return SystemFileSystem.sink(tempFile, false).buffered().use { fileOutputStream ->
            runCatching {
                try {
                    var total: Long = 0
                    // Progress divisor in bytes: the content length, or 204800 when it is unknown.
                    // For example, 102400 bytes read of 204800 reports 0.5. Progress above 0.9 is
                    // capped at 0.9 by reportProgress.
                    val size = response.contentLength()?.takeIf { it > 0 } ?: 204800L

                    //  读取响应内容并写入临时文件
                    while (!channel.exhausted()) {
                        // A new 2048-byte buffer for each pass. readAvailable fills up to that
                        // many bytes and returns the count.
                        val bytes = ByteArray(2048)
                        val len = channel.readAvailable(bytes)
                        if (len == -1) {
                            // A -1 read with a close cause aborts the download and wipes this id's
                            // zips folder. A -1 read without a cause is
                            // treated as a normal end of stream.
                            if (channel.closedCause != null) {
                                closeSink(fileOutputStream)
                                closeClient(client)
                                deleteRecursively(zipDir)
                                return AsResult.failure(-1, "read_fail:${channel.closedCause}")
                            }
                            break
                        }

                        // Every chunk is flushed and reported, so progress moves in steps of at
                        // most 2048 bytes. A length of 4096 gives 0.5, then 1.0, which is reported
                        // as 0.9.
                        fileOutputStream.write(bytes, 0, len)
                        fileOutputStream.flush()
                        total += len
                        reportProgress(stateFlow, total.toFloat() / size)
                    }
                } finally {
                    // Runs on every path out of the read loop, including the early read-failure
                    // return. closeSink and closeClient swallow errors, so a second close does no
                    // harm.
                    fileOutputStream.flush()
                    closeSink(fileOutputStream)
                    closeClient(client)
                }

                // 重命名为 zip 文件
                val zipFile = "$zipDir/download_temp.zip"
                // When the move fails, the temp file stays where it is and no target folder is
                // touched.
                if (!FileUtils2.moveFile(tempFile.toString(), zipFile)) {
                    return AsResult.failure(-1, "move_file_fail")
                }

                //  清理已存在的旧下载文件
                if (FileUtils2.isDirectory(targetFileDir)) {
                    // Clears the old unpacked version first, so files that are not in the new zip
                    // do not stay behind.
                    deleteRecursively(targetFileDir)
                }
                if (!FileUtils2.isDirectory(targetFileDir)) {
                    SystemFileSystem.createDirectories(Path(targetFileDir), false)
                }

                //  解压文件到正式存放目录
                if (!FileUtils2.unzip(zipFile, targetFileDir)) {
                    // A failed unzip removes the partly filled target folder but leaves the zip in
                    // place.
                    deleteRecursively(targetFileDir)
                    return AsResult.failure(-1, "uncompress_fail")
                }

                //  下载完成
                reportProgress(stateFlow, finalPercent = 1f)

                //  移除已经下载好的 ZIP
                deleteRecursively(zipFile)

                //  返回解压路径
                return AsResult.success(targetFileDir)
            }.onFailure {
                // Errors thrown while writing, moving or unzipping end up here as a failure whose
                // message starts with "client_fail_".
                closeClient(client)
                return AsResult.failure(-1, "client_fail_${it.message}")
            }
            AsResult.failure(-1, "un_known_error")
        }
    }

    /**
     * 关闭客户端。
     *
     * @param client 客户端对象。
     */
    private fun closeClient(client: ASDownloadHttpClient) = runCatching {
        // Close errors are caught and returned in the Result, which callers here do not read.
        client.close()
    }

    /** 关闭输出流 */
    private fun closeSink(stream: Sink?) = runCatching { stream?.close() }

    /** 递归清理目录 */
    private fun deleteRecursively(path: String) = runCatching {
        // Any error is logged under the tag AsRDownloader and swallowed, so callers go on even
        // when a path cannot be removed.
        SystemFileSystem.deleteRecursively(Path(path))
        // The second delete step only runs for a non-empty path.
        if (path.isNotEmpty()) {
            FileUtils2.prepareDelete(path)
            SystemFileSystem.delete(Path(path), false)
        }
    }.onFailure {
        AppLogger.e("AsRDownloader", it.message ?: "")
    }

    /** 创建所使用的全部目录 */
    private fun ensureDirectories() {
        // Creates the target, temp and zips roots, and is run during init before the store is
        // loaded.
        val targetPath = FileUtils2.getAppSubDir("AIStudio/Download/target/")
        if (!FileUtils2.isDirectory(targetPath)) {
            SystemFileSystem.createDirectories(Path(targetPath), false)
        }

        val tempPath = getTempDir()
        if (!FileUtils2.isDirectory(tempPath)) {
            SystemFileSystem.createDirectories(Path(tempPath), false)
        }

        val zipsPath = FileUtils2.getAppSubDir("AIStudio/Download/zips/")
        if (!FileUtils2.isDirectory(zipsPath)) {
            SystemFileSystem.createDirectories(Path(zipsPath), false)
        }
    }

    /**
     * 报告下载进度。在下载过程中，根据当前进度更新状态，
     * 并确保进度不超过90%，避免显示满格。
     *
     * @param stateFlow 用于下载状态的可变流。
     * @param finalPercent 当前下载的进度比例。
     */
    private fun reportProgress(
        stateFlow: MutableStateFlow<AsDownloadState>?,
        finalPercent: Float,
    ) {
        // Nothing is reported when there is no flow or it holds no state. The id and url are
        // copied from whatever state the flow already holds.
        val current = stateFlow?.value ?: return

        //  避免显示满格
        val percent = if (finalPercent > 0.9f) {
            // A final 1f is also cut to 0.9, so only the Completed state set in download marks the
            // end.
            0.9f
        } else finalPercent
        stateFlow.value = AsDownloadState.DownloadProgress(
            current.id,
            current.url,
            percent,
        )
    }

    /**
     * findTask always builds this with redirectCount 0.
     */
    data class DownloadTask(
        val resourceId: String,
        val url: String,
        val redirectCount: Int,
    )

    companion object {
        /**
         * kotlin.lazy defaults to synchronized mode, so every thread gets the same instance. The
         * constructor is private, so the accessors here are the only way to reach it.
         */
        private val instanceLazy: kotlin.Lazy<AsRDownloader> = kotlin.lazy { AsRDownloader() }

        /**
         * 获取实例
         */
        fun getInstance(): AsRDownloader = instanceLazy.value

        /** The shared instance, as Kotlin callers name it. */
        val instance: AsRDownloader
            /**
             * The JvmName keeps this getter from clashing on the JVM with the getInstance()
             * function, which has the same signature.
             */
            @JvmName("sharedInstance") get() = instanceLazy.value

        /** The shared instance in the accessor form (AsRDownloader.accessor.get() / .getInstance()). */
        val accessor: Accessor get() = Accessor

        /**
         * Both methods return the same lazy instance as getInstance.
         */
        object Accessor {
            fun get(): AsRDownloader = instanceLazy.value

            fun getInstance(): AsRDownloader = get()
        }

        /** 临时文件夹 */
        fun getTempDir(): String {
            // The root for the per-id temp folders that download and handleHttpResponse create.
            return FileUtils2.getAppSubDir("AIStudio/Download/temp/")
        }
    }

    /**
     * 查找对应资源任务。
     *
     * @param id 资源的唯一标识符。
     * @return 如果找到带有下载地址的资源，返回下载任务及其版本，否则返回 null。
     */
    private fun findTask(id: String): Pair<DownloadTask, Long>? {
        // The pair's second value is the resource size, or 0 when it is absent. download stores it
        // as the version.
        val resource = resources.find { it.id == id }
        val url = resource?.url
        if (url.isNullOrBlank()) {
            return null
        }

        val downloadTask = DownloadTask(
            resourceId = id,
            url = url,
            redirectCount = 0,
        )
        return downloadTask to (resource?.size ?: 0L)
    }

    /**
     * 设置数据预加载，然后由队列 UploadOrDownloadQueueV2 去执行下载动作
     */
    suspend fun initAndPreload() {
        //  已初始化
        if (preloadState.value == 2) {
            // A previous run has already finished successfully.
            return
        }

        //  正在初始化
        if (preloadState.value == 1) {
            // Another caller is running init and preload, so this one waits for it to finish.
            initDeferred.await()
            return
        }

        //  初始化状态 - 正在初始化
        if (!preloadState.compareAndSet(0, 1)) {
            // Another caller won the move from 0 to 1 between the check above and this one.
            initDeferred.await()
            return
        }

        try {
            initDownloaderIfNeeded()
            preload()

            //  初始化状态 - 已初始化
            preloadState.value = 2
        } finally {
            // A failure sets the state back to 0 so a later call tries again. initDeferred is
            // completed either way, so waiters never hang.
            if (preloadState.value != 2) preloadState.value = 0

            //  完成 init 流程
            initDeferred.complete(Unit)
        }
    }

    /**
     * 初始化数据与更新下载队列缓存信息
     */
    suspend fun initDownloaderIfNeeded(): Boolean {
        //  已初始化
        if (initState.value == 2) {
            // A previous run has already finished successfully.
            return true
        }

        //  正在初始化
        if (initState.value == 1) {
            // Callers arriving while init runs wait for its outcome. After a failure the state
            // returns to 0, so a later call runs init again.
            return queueInitDeferred.await()
        }

        // Another caller won the move from 0 to 1 between the check above and this one.
        if (!initState.compareAndSet(0, 1)) return queueInitDeferred.await()

        // Replaces any appended resources with the provider's list.
        return runCatching {
            //  加载资源请求数据
            resources = AsEditorDataProvider.instance.resourceItems

            //  初始化下载队列
            if (!queueInit) {
                queue.start()
                queueInit = true
            }
            ensureDirectories()
            // The stored entries are loaded before updateCache, so its version check compares
            // against what was saved in earlier runs.
            kvStore.load()
            updateCache(append = true)
            initState.value = 2
            queueInitDeferred.complete(true)
            true
        }.getOrElse {
            initState.value = 0
            queueInitDeferred.complete(false)
            false
        }
    }

    /**
     * 预加载，内部自动开启下载
     */
    suspend fun preload() {
        //  初始化预加载队列
        if (!preloadQueueInit) {
            // preloadQueueInit guards start, so later calls only enqueue.
            preloadQueue.start()
            preloadQueueInit = true
        }

        // Takes only resources flagged for preload that have an id and are not stored as
        // downloaded.
        val addResources = resources
            .filter { it.isPreload && !it.id.isNullOrBlank() && !isDownloaded(it.id) }
            .mapNotNull { it.id }

        // With nothing to fetch, it returns without waiting on the queue.
        if (addResources.isEmpty()) {
            return
        }

        // A null flow, so preloads report no progress or final state.
        addResources.forEach { resourceId ->
            preloadQueue.enqueue(resourceId, null)
        }

        //  完成任务添加
        preloadQueue.awaitAll()
    }

    /**
     * 下载目标资源
     */
    fun enqueue(id: String, stateFlow: MutableStateFlow<AsDownloadState>?) {
        //  未初始化直接不执行
        if (!queueInit) {
            // Before init has started the queue, requests are dropped silently and no state is
            // reported.
            return
        }
        // Widens the flow type to the nullable form the queue takes, and the uploader casts it
        // back.
        @Suppress("UNCHECKED_CAST")
        queue.enqueue(id, stateFlow as MutableStateFlow<AsDownloadState?>?)
    }
}
