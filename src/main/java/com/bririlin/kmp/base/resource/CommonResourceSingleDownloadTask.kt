/*
 * Downloads one resource URL by streaming the response body into a temporary file under zipPath,
 * then moves it to unzipPath and reports the outcome. Registered callbacks are kept in a list
 * guarded by a mutex. Each notify method copies that list under the lock and invokes the copies in
 * a launched coroutine. downloadCDNFile returns a Pair whose first value is success and whose
 * second is an error code, empty on success, and it reports failures through notifyError.
 */
package com.bririlin.kmp.base.resource

import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.utils.DirUtils
import common.FileUtils
import common.StringUtils
import app.files.FileServiceHolder
import files.toPath
import io.ktor.client.call.body
import io.ktor.client.statement.HttpStatement
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.exhausted
import io.ktor.utils.io.readAvailable
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.io.Sink
import kotlinx.io.buffered
import logging.LogModule
import logging.Logger

class CommonResourceSingleDownloadTask(
    val resUrl: String,
    val zipPath: String,
    val unzipPath: String,
    val callback: ResourceDownloadCallback?,
) : ResourceRepository {
    /**
     * This client is closed on every finishing path of downloadCDNFile, including success.
     */
    private val httpClient = CommonResourceDownloadHttpClient()
    private val scope = createDefaultScope()
    /**
     * Holds every callback accepted by addCallBack, plus the constructor callback each time
     * downloadCDNFile runs. It is only read or written while holding mutex.
     */
    private val callbacks = arrayListOf<ResourceDownloadCallback>()
    private val mutex = Mutex()

    /**
     * Swallows and logs close failures, so that cleanup cannot replace the result or error already
     * being returned.
     */
    private fun closeHttpClient() {
        try {
            httpClient.close()
        } catch (e: Throwable) {
            Logger.warn(
                LogModule, "CommonDownloadTask", "close http failed ${resUrl}: failed, msg:${e.message}"
            )
        }
    }

    private fun closeSink(sink: Sink?) {
        try {
            sink?.close()
        } catch (e: Throwable) {
            Logger.warn(
                LogModule, "CommonDownloadTask", "sinkClose failed ${resUrl}: failed, msg:${e.message}"
            )
        }
    }

    /**
     * A callback for a different URL is silently ignored, so one task only ever serves resUrl.
     */
    override suspend fun addCallBack(url: String, downloadCallback: ResourceDownloadCallback) {
        if (resUrl != url) {
            return
        }
        mutex.withLock {
            callbacks.add(downloadCallback)
        }
    }

    /**
     * The constructor callback is appended on every call, so calling this method twice registers
     * it twice.
     */
    override suspend fun downloadCDNFile(): Pair<Boolean, String> {
        if (callback !=null) {
            addCallBack(resUrl, callback)
        }
        // The encoded URL becomes the file name for both the temp file and the final file, and the
        // log tag.
        val urlMD5 = StringUtils.encodeUrlParam(resUrl)
        val header = mapOf(
            ("Accept" to "application/xml,application/vnd.wap.xhtml+xml,application/xhtml+xml,application/javascript,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5"),
            ("Connection" to "keep-alive")
        )

        // Bytes go into the "_temp" file first, and are only renamed to zipName after the stream
        // ends, so a partial download never sits at zipName.
        val tempName = "$zipPath/${urlMD5}_temp"
        val tempPath = tempName.toPath()
        val zipName = "$zipPath/$urlMD5"

       Logger.info(LogModule, "CommonDownloadTask", "begin download resource:$urlMD5")

        val getUrl = resUrl
        val result = try {
        val statement: HttpStatement? = httpClient.getStatement(getUrl, header)
       Logger.info(LogModule, "CommonDownloadTask", "get download response:$urlMD5")

        statement?.execute { response ->
            val bodyChannel: ByteReadChannel = response.body<ByteReadChannel>()
            val httpCode = response.status.value
            // Only 2xx statuses continue; for example, 304 or 404 both end here with "http_error:
            // <code>".
            if (httpCode < 200 || httpCode >= 300) {
                closeHttpClient()
                notifyError("http_error: $httpCode")
                return@execute false to "http_error: $httpCode"
            }
            // The size is used only for progress. A missing or non-positive Content-Length falls
            // back to 204800 bytes. A non-numeric value throws and lands in the outer catch.
            val fileSize = (response.headers["Content-Length"]?.toInt() ?: (1024 * 200)).let {
                if (it > 0) it else 1024 * 200
            }
           Logger.info(
                LogModule, "CommonDownloadTask", "receive file for url:$getUrl size:$fileSize"
            )

            if (!FileUtils.isDirectory(zipPath)) {
               Logger.info(LogModule, "CommonDownloadTask", "create zipPath")

                FileServiceHolder.fileInfoProvider.createDir(
                    zipPath.toPath(), false
                )
            }
            // 将 Ktor 的响应流写入到文件
            val kotlinOffSink = FileServiceHolder.fileInfoProvider.openOutput(
                tempPath, append = false
            ).buffered()
            kotlinOffSink.use {
                try {
                    var loadSize: Long = 0
                    // Reads up to 2048 bytes per pass, writing and flushing each chunk before
                    // reporting progress.
                    while (!bodyChannel.exhausted()) {
                        val bytes = ByteArray(2048)
                        val readCount = bodyChannel.readAvailable(bytes)
                        // -1 with no closedCause is a normal end of stream and just leaves the
                        // loop. With a cause, the temp file is deleted and the download fails with
                        // "read_fail".
                        if (readCount == -1) {
                            if (bodyChannel.closedCause == null) {
                               Logger.info(LogModule, "CommonDownloadTask", "channel is closed")
                                break
                            }
                            closeSink(kotlinOffSink)
                            closeHttpClient()
                            if (tempName.isNotEmpty()) {
                                FileUtils.resolvePath(tempName)
                                FileServiceHolder.fileInfoProvider.deleteFile(tempName.toPath(), false)
                            }
                            notifyError("read_fail")
                            return@execute false to "read_fail"
                        } else {
                            kotlinOffSink.write(bytes, 0, readCount)
                            kotlinOffSink.flush()
                            loadSize += readCount
                            // Progress is capped at 0.9 until the move succeeds. With the default
                            // size of 204800, 102400 bytes read gives 0.5, and anything past
                            // 184320 bytes stays at 0.9.
                            val precent: Float = loadSize / fileSize.toFloat()
                            notifyProgress(if (precent > 0.9f) 0.9f else precent)
                        }
                    }
                    kotlinOffSink.flush()
                    closeSink(kotlinOffSink)
                    closeHttpClient()
                   Logger.info(
                        LogModule, "CommonDownloadTask", "receive file finished start rename file:$urlMD5"
                    )


                    // 重命名文件到目标路径
                    if (FileUtils.renameFile(tempName, zipName)) {
                        val unzipToPath = unzipPath
                       Logger.info(
                            LogModule, "CommonDownloadTask", "rename file finished start unzip file:$urlMD5"
                        )

                        // 如果解压目标目录已存在，先删除
                        if (FileUtils.isDirectory(unzipToPath)) {
                            DirUtils.dirExists(unzipToPath)
                        }

                        DirUtils.createDir(unzipToPath)

                        if (FileUtils.moveFile(zipName, unzipPath)) {
                           Logger.info(
                                LogModule,
                                "CommonDownloadTask",
                                "unzip file finished :$urlMD5 do callback"
                            )

                            // Only the constructor callback receives the final 1f progress, and it
                            // does so directly, not through the callbacks list.
                            scope.launch {
                                callback?.progressCallback?.invoke(resUrl, 1f)
                            }
                            // 解压成功，删除 ZIP 文件
                            DirUtils.deleteDir(zipName)
                            DirUtils.dirExists(zipPath)
                            notifySuccess(unzipToPath)
                        } else { // 解压失败
                            DirUtils.dirExists(unzipToPath)
                            notifyError("uncompress_fail")
                            return@execute false to "uncompress_fail"
                        }
                    } else {// 重命名文件失败
                        notifyError("move_file_fail")
                        return@execute false to "move_file_fail"
                    }

                    // This point is reached only after the rename and the move both succeed, and
                    // notifySuccess has been called.
                    true to ""
                } catch (e: Throwable) {
                    closeHttpClient()
                    notifyError("client_fail_${e.message}")
                    return@execute false to "client_fail_${e.message}"
                }
            }
        } ?: (false to "unKnown_Error")
        } catch (e: Throwable) {
            // Covers failures outside the streaming block, such as getting the statement, a bad
            // Content-Length or creating the directory. A null statement instead yields
            // "unKnown_Error" without calling notifyError.
            closeHttpClient()
            notifyError("client_fail_${e.message}")
            false to "client_fail_${e.message}"
        }

       Logger.info(
            LogModule,
            "CommonDownloadTask",
            "return result for for url md5:$urlMD5 result status:${result.first} msg:${result.second}"
        )
        return result
    }

    /**
     * Matches on the exact URL string only.
     */
    override suspend fun contains(url: String): Boolean {
        return resUrl == url
    }

    override suspend fun notifyError(msg: String) {
        val md5 = StringUtils.encodeUrlParam(resUrl)
        Logger.warn(
            LogModule, "CommonDownloadTask", "Download File $md5: failed, msg:$msg"
        )
        // The copy is taken under the lock and invoked outside it, so a slow callback never holds
        // the mutex. A callback added after the copy misses this notification.
        val lists = mutex.withLock {
            callbacks.toList()
        }
        // Callbacks run in a launched coroutine, so this method returns before they run.
        scope.launch {
            lists.forEach {
                it.failureCallback?.invoke(resUrl, msg)
            }
        }
    }

    /**
     * Called once per chunk, so each chunk launches a new coroutine. Their completion order is not
     * awaited here.
     */
    suspend fun notifyProgress(progress: Float) {
        val lists = mutex.withLock {
            callbacks.toList()
        }
        scope.launch {
            lists.forEach {
                it.progressCallback?.invoke(resUrl, progress)
            }
        }
    }

    /**
     * localPath is unzipPath, the directory the downloaded file was moved into.
     */
    suspend fun notifySuccess(localPath: String) {
        val md5 = StringUtils.encodeUrlParam(resUrl)
        Logger.info(
            LogModule, "CommonDownloadTask", "Download File:$md5 success, localPath:$localPath"
        )
        val lists = mutex.withLock {
            callbacks.toList()
        }
        scope.launch {
            lists.forEach {
                it.successCallback?.invoke(resUrl, localPath)
            }
        }
    }
}
