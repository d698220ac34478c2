/*
 * Downloads a resource archive from record.url into a temporary file, renames it to record.output,
 * then moves it into record.outputUnzip, reporting progress through the callback. downloadFile is
 * the main path: each loop pass is one streamed HTTP request whose execute block returns an
 * AsResult. A failure with code 300 means a Location was resolved into record.url, and the loop
 * retries with it. The redirect counter, HTTP client and coroutine scope are shared by every call
 * on one instance, so one task serves one download. downloadFileOld follows redirects inline and
 * returns plain booleans, while downloadFile also ends its optional trace once per call through
 * finishSpan.
 */
package com.bririlin.kmp_ai_studio.image_editor.download

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.utils.DirUtils
import com.bririlin.kmp.base.utils.UrlUtils
import com.bririlin.kmp_ai_studio.image_editor.resource.ASFetchResourceCallback
import io.ktor.client.call.body
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.Headers
import io.ktor.http.contentLength
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.exhausted
import io.ktor.utils.io.availableForRead
import io.ktor.utils.io.readAvailable
import kotlinx.coroutines.launch
import kotlinx.io.Sink
import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import image.result.AsResult
import image.result.ImageEditorTracer
import support.FileUtils
import network.RequestIdGenerator
import trace.Tracer
import trace.createTracer

/**
 * 下载资源压缩包，并解压到记录中指定的目录。
 * - record: 下载地址、输出路径与解压目录等信息。
 * - callback: 通过 `ASFetchResourceCallback` 向上层回调下载进度。
 */
class DownloadTask(
    val record: DownloadRecord,
    val callback: ASFetchResourceCallback
) {
    /**
     * Counts redirects handled through resolveRedirectUrl across both download methods; once it
     * reaches 15, neither method issues another request.
     */
    private var redirectCount = 0
    private val httpClient = ASDownloadHttpClient()
    /**
     * Progress callbacks are launched on this scope, so the read loop does not wait for the
     * listener.
     */
    private val scope = createDefaultScope()

    /**
     * Close failures are swallowed, so the download result, not a cleanup error, decides what
     * callers see.
     */
    private fun cancelHttpClient() {
        try {
            httpClient.close()
        } catch (_: Throwable) {
        }
    }

    /**
     * Ends the trace only when tracing was requested and the tracer was actually created;
     * otherwise the result is dropped.
     */
    private fun finishSpan(result: AsResult<Boolean>, tracer: Tracer?) {
        if (record.needTrace && tracer != null) {
            ImageEditorTracer.endDownloadResourceTraceLegacy(
                tracer, result, record
            )
        }
    }

    /**
     * Returns true only after the archive has been renamed and moved into the unzip directory.
     * Every exit ends the trace once with the final result, including running out of redirects.
     */
    suspend fun downloadFile(): Boolean {
        // A failure while creating or starting the tracer disables tracing for this call instead
        // of aborting the download.
        val tracer: Tracer? = if (record.needTrace) {
            try {
                val t = createTracer()
                t.startTrace(
                    "as_ai_editor_trace",
                    RequestIdGenerator.nextId()
                )
                t.startSpan("span_as_resource_download")
                t
            } catch (_: Throwable) {
                null
            }
        } else null
        // 最多跟随 15 次重定向
        while (redirectCount < 15) {
            val headers = mapOf(
                "Accept" to "application/xml,application/vnd.wap.xhtml+xml,application/xhtml+xml,application/javascript,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5",
                "Connection" to "keep-alive"
            )
            // The body is written to output plus "_temp" and renamed to output only after the
            // stream ends, so the final path does not hold a partial download.
            val tempName = "${record.output}_temp"
            val file = Path(tempName)
            val statement = httpClient.getStatement(record.url, headers)
            val result: AsResult<Boolean> = if (statement != null) statement.execute { response ->
                val channel = response.body<ByteReadChannel>()
                val status = response.status.value
                // Manual redirect handling applies only when this CMS flag is false; with the
                // default true, a 3xx status falls through to isSuccessStatus and fails as
                // http_error.
                val isFollowRedirect = CMSService.getParamBoolean("cms_as_download_unet_redirect", true)
                // The Location value rewrites record.url, and code 300 tells the when block below
                // to retry with it.
                if (!isFollowRedirect && status in 300..399) {
                    resolveRedirectUrl(getLocationHeader(response.headers))
                    redirectCount++
                    return@execute AsResult.failureWithCode(300, "redirect")
                }
                if (!isSuccessStatus(status)) {
                    cancelHttpClient()
                    return@execute AsResult.failureWithCode(-1, "http_error: $status")
                }
                val sink = SystemFileSystem.sink(file, false).buffered()
                // 进度的分母：响应的内容长度，未知时用 204800
                val contentLength = response.contentLength()?.takeIf { it > 0 } ?: 204800L
                sink.use {
                    try {
                        var totalLength = 0L
                        // Reads chunks of at most 2048 bytes and flushes after each one, so the
                        // temp file keeps pace with what was received.
                        while (!channel.exhausted()) {
                            val packet = ByteArray(2048)
                            val read = channel.readAvailable(packet)
                            // A -1 with a close cause counts as a failed read: the sink and client
                            // are closed and the file at record.output is deleted. A -1 without a
                            // cause simply ends the loop, as exhaustion would.
                            if (read == -1) {
                                if (channel.closedCause != null) {
                                    closeQuietly(sink)
                                    cancelHttpClient()
                                    val output = record.output
                                    if (!output.isNullOrEmpty()) {
                                        FileUtils.resolvePath(output)
                                        SystemFileSystem.delete(Path(output), false)
                                    }
                                    return@execute AsResult.failureWithCode(-1, "read_fail")
                                }
                                break
                            }
                            sink.write(packet, 0, read)
                            sink.flush()
                            totalLength += read
                            var rate = totalLength.toFloat() / contentLength
                            // Progress is capped at 0.9 while streaming; 1.0 is reported only
                            // after the move into the unzip directory succeeds.
                            if (rate > 0.9f) rate = 0.9f
                            scope.launch {
                                callback.onProgress(record.url, rate)
                            }
                        }
                        sink.flush()
                        closeQuietly(sink)
                        cancelHttpClient()
                        // A failed rename gives move_file_fail and a failed move gives
                        // uncompress_fail; neither sends the 1.0 progress call.
                        if (FileUtils.renameFile(tempName, record.output)) {
                            val directory = record.outputUnzip
                            val util = DirUtils
                            if (FileUtils.isDirectory(directory)) {
                                util.dirExists(directory)
                            }
                            util.createDir(directory)
                            if (FileUtils.moveFile(record.output, directory)) {
                                scope.launch {
                                    callback.onProgress(record.url, 1.0f)
                                }
                                util.deleteDir(record.output)
                                AsResult.success(true)
                            } else {
                                util.dirExists(record.outputUnzip)
                                AsResult.failureWithCode(-1, "uncompress_fail")
                            }
                        } else {
                            AsResult.failureWithCode(-1, "move_file_fail")
                        }
                    } catch (e: Throwable) {
                        cancelHttpClient()
                        AsResult.failureWithCode(-1, "client_fail_${e.message}")
                    }
                }
            } ?: AsResult.failureWithCode(
                -1,
                "un_known_error"
            ) else AsResult.failureWithCode(
                -1,
                "un_known_error"
            )
            // Only code 300 retries; success and every other failure end the call. After 15
            // retries the while loop exits and the call reports http_redirect_error.
            when {
                result.isSuccess -> { finishSpan(result, tracer); return true }
                result.getFailure()?.code == 300 -> continue
                else -> { finishSpan(result, tracer); return false }
            }
        }
        finishSpan(AsResult.failureWithCode(-1, "http_redirect_error"), tracer)
        return false
    }

    /**
     * The range is inclusive, so 200 and 299 count as success and any 3xx does not.
     */
    private fun isSuccessStatus(status: Int): Boolean = status in 200..299

    /**
     * Older variant: it follows every 3xx response itself with a new GET per resolved Location,
     * and returns false on any failure without tracing or error codes.
     */
    suspend fun downloadFileOld(): Boolean {
        if (redirectCount >= 15) return false

        val headers = mapOf(
            "Accept" to "application/xml,application/vnd.wap.xhtml+xml,application/xhtml+xml,application/javascript,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5",
            "Connection" to "keep-alive"
        )

        var initial = httpClient.get(record.url, headers)
        if (initial == null) {
            cancelHttpClient()
            return false
        }

        // Each pass reads the status of the latest response. The loop ends on the first non-3xx
        // status or when the shared counter reaches 15.
        var status = initial.status.value
        while (status in 300..399) {
            val locationResponse = initial
            val location = getLocationHeader(locationResponse?.headers)
            resolveRedirectUrl(location)
            redirectCount++
            if (redirectCount >= 15) return false

            initial = httpClient.get(record.url, mapOf(
                "Accept" to "application/xml,application/vnd.wap.xhtml+xml,application/xhtml+xml,application/javascript,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5",
                "Connection" to "keep-alive"
            ))

            if (initial == null) {
                cancelHttpClient()
                return false
            }
            status = initial.status.value
        }

        val response = initial!!
        if (!isSuccessStatus(status)) {
            cancelHttpClient()
            return false
        }

        val tempFilePath = "${record.output}_temp"
        val sourceFile = Path(tempFilePath)

        // A missing or zero content length counts as failure before any byte is written.
        val contentLength = response.contentLength() ?: 0L
        if (contentLength == 0L) {
            cancelHttpClient()
            return false
        }

        val channel = response.bodyAsChannel()
        val sink = SystemFileSystem.sink(sourceFile, false).buffered()

        var totalLength = 0L

        sink.use { output ->
            try {
                val totalSize = channel.availableForRead
                while (!channel.isClosedForRead) {
                    val buffer = ByteArray(2048)
                    val bytesRead = channel.readAvailable(buffer)
                    if (bytesRead == -1) {
                        if (channel.closedCause != null) {
                            closeQuietly(output)
                            cancelHttpClient()
                            val outputPath = record.output
                            if (!outputPath.isNullOrEmpty()) {
                                FileUtils.resolvePath(outputPath)
                                SystemFileSystem.delete(Path(outputPath), false)
                            }
                            return false
                        }
                        break
                    }

                    output.write(buffer, 0, bytesRead)
                    output.flush()
                    totalLength += bytesRead

                    // The divisor is totalSize, read once before the loop, and the rate is capped
                    // at 0.9 as in the main path.
                    var rate = totalLength.toFloat() / totalSize
                    if (rate > 0.9f) rate = 0.9f
                    scope.launch {
                        callback.onProgress(record.url, rate)
                    }
                }

                output.flush()
                closeQuietly(output)
                cancelHttpClient()

                val renamed = FileUtils.renameFile(tempFilePath, record.output)
                if (!renamed) return false

                val directory = record.outputUnzip
                val util = DirUtils
                if (FileUtils.isDirectory(directory)) {
                    util.dirExists(directory)
                }
                util.createDir(directory)

                val moved = FileUtils.moveFile(record.output, directory)
                if (!moved) {
                    util.dirExists(record.outputUnzip)
                    return false
                }

                // This variant reports 0.95 on success rather than 1.0.
                scope.launch {
                    callback.onProgress(record.url, 0.95f)
                }

                util.deleteDir(record.output)
                return true
            } catch (_: Throwable) {
                cancelHttpClient()
            }
        }
        return false
    }

    protected fun resolveRedirectUrl(location: String?) {
        if (location.isNullOrEmpty()) {
            record.url = ""
            return
        }

        val newUrl = location.lowercase()
        if (newUrl.startsWith("http://") || newUrl.startsWith("https://")) {
            record.url = location
            return
        }

        var redirectUrl = "/"
        if (location.first() != '/') {
            var oldUrl = record.url
            val indexOf = oldUrl.indexOf('?')
            if (indexOf > 8) {
                oldUrl = oldUrl.substring(0, indexOf)
            }
            val index = oldUrl.lastIndexOf('/')
            oldUrl = if (index < 8) {
                "/"
            } else {
                oldUrl.substring(0, index + 1)
            }
            redirectUrl = oldUrl + "/"
        } else {
            val oldUrl = record.url
            try {
                UrlUtils.getHost(oldUrl) // 返回值未使用
            } catch (_: Throwable) {
            }
        }
        record.url = redirectUrl
    }

    /**
     * Returns an empty string when there are no headers or no Location entry; resolveRedirectUrl
     * then clears the url.
     */
    private fun getLocationHeader(headers: Headers?): String {
        if (headers == null || headers.isEmpty()) return ""
        return headers["Location"] ?: ""
    }

    /**
     * Null-tolerant close that ignores errors; it closes the sink before the rename even though
     * sink.use closes it again afterwards.
     */
    private fun closeQuietly(sink: Sink?) {
        if (sink != null) {
            try {
                sink.close()
            } catch (_: Throwable) {
            }
        }
    }
}
