/*
 * Resolves a ResInfo into a Resource for one BizId. fetch first checks an in-memory map under its
 * lock; on a miss, downloadAsync either wraps a local URI directly, reuses a file already on disk,
 * or calls continueDownload, which turns the callback-based downloader delegate into a suspending
 * call with a time limit. Successful remote loads are cached and failures are not, so a later
 * fetch of the same ResInfo tries again.
 */
package com.alrivik.chat.config.download

import app.context2.AppContextHolder
import app.context2.Logger2
import app.delegate2.DownloaderDelegateHolder
import app.file2.FileUtils3
import app.util5.Md5Utils
import com.alrivik.chat.config.BizId
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.Resource
import com.alrivik.chat.config.URIType
import com.alrivik.chat.trace.ChatTraceLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * Resolves a ResInfo to a Resource. Repeat requests are served from an in-memory cache, and
 * remote URLs are stored in a disk directory per BizId.
 */
class ChatResourceManager(private val bizId: BizId) : ResLoader {
    /**
     * Built on first use from the app's data directory plus the BizId's bizKey and agentKey, so
     * each BizId gets its own resource directory; the application context must be available by
     * then.
     */
    private val resourceDir by lazy {
        "${AppContextHolder.getContext().applicationInfo.dataDir}/cache/.ai_chat/chat_${bizId.bizKey}_with_${bizId.agentKey}_config/resource/"
    }
    /**
     * Keyed by ResInfo, so hits depend on ResInfo's equals and hashCode; only successful URL loads
     * are stored, and every access locks on the map itself.
     */
    private val cache = mutableMapOf<ResInfo, Resource>()
    private val scope = MainScope()
    /**
     * Overwrites any earlier entry for the same ResInfo.
     */
    private fun cacheResult(restInfo: ResInfo, res: Resource) {
        synchronized(cache) {
            cache[restInfo] = res
        }
    }

    /**
     * Suspends until the delegate reports back through ContinuationCallback, then logs the outcome
     * with the elapsed milliseconds; the result's path is what downloadAsync turns into a
     * Resource.
     */
    private suspend fun continueDownload(restInfo: ResInfo, diskFileName: String, diskFile: String): DownloadResult {
        val start = System.currentTimeMillis()
        ChatTraceLogger.instance.info(
            "ChatResourceManager",
            "start download resource url [${restInfo.uri}] -> $diskFile"
        )
        // The id hashes the disk path joined with the URI, so the same URI in this directory
        // always gets the same id.
        val task = DownloadTask2(
            restInfo = restInfo,
            url = restInfo.uri,
            directory = resourceDir,
            fileName = diskFileName,
            id = "$diskFile${restInfo.uri}".hashCode()
        ).apply {
            // Tags the request with the biz key, agent key and resource type name.
            headers["biz_id"] = restInfo.bizId.bizKey
            headers["agent_id"] = restInfo.bizId.agentKey
            headers["type"] = restInfo.type.name
        }
        // Any failure, including the timeout, is turned into a failed result; cancellation of the
        // caller is rethrown.
        return runCatching {
            // withTimeout counts milliseconds, so the limit is five minutes; on expiry it throws
            // TimeoutCancellationException, which getOrElse below turns into a failed result.
            withTimeout(300000) {
                // Resumed when ContinuationCallback.onResult passes on the delegate's
                // DownloadResult.
                suspendCancellableCoroutine { continuation ->
                    DownloaderDelegateHolder.delegate.download(task, null, ContinuationCallback(continuation))
                }
            }
        }.getOrElse {
            // TimeoutCancellationException is itself a CancellationException, so it is excluded by
            // name to keep a timeout a failure while other cancellation still propagates.
            if (it is CancellationException && it !is TimeoutCancellationException) throw it
            DownloadResult(task, false, errorCode = "download timeout", errorMsg = it.message)
        }.apply {
            if (success) {
                ChatTraceLogger.instance.info(
                    "ChatResourceManager",
                    "download finish success use ${System.currentTimeMillis() - start} [${restInfo.uri}] -> $diskFile"
                )
            } else {
                ChatTraceLogger.instance.errorWithId(
                    null,
                    "ChatResourceManager",
                    "download finish fail code=${errorCode} msg=$errorMsg use ${System.currentTimeMillis() - start} [${restInfo.uri}] -> $diskFile"
                )
            }
        }
    }

    private suspend fun downloadAsync(restInfo: ResInfo): LoadResult {
        // Local URIs are used as they are, with no disk copy and no cache entry, so each fetch
        // resolves them again.
        if (restInfo.uriType.local) {
            return LoadResult(
                success = true,
                res = Resource(restInfo, restInfo.uri),
            )
        }

        if (restInfo.uriType == URIType.URL) {
            // A bad schema gives the default LoadResult: success false, res null.
            if (!URIType.URL.matchSchema(restInfo.uri)) {
                Logger2.e("invalid url schema [${restInfo.uri}]")
                return LoadResult()
            }
            FileUtils3.ensureDirectory(resourceDir)
            // The file name is the 32-character MD5 hex of the URI, so every ResInfo with the same
            // URI shares one file.
            val diskFileName = Md5Utils.stringMd5Hex(restInfo.uri)
            val diskFile = "$resourceDir/$diskFileName"
            // A file already on disk is reused without any download or check of its content.
            if (FileUtils3.isExistingPath(diskFile)) {
                Resource(restInfo, diskFile).run {
                    cacheResult(restInfo, this)
                    return LoadResult(
                        success = true,
                        res = this
                    )
                }
            }

            val result = continueDownload(restInfo, diskFileName, diskFile)
            // A reported success with a null or empty path still counts as a failure.
            return if (result.success && !result.path.isNullOrEmpty()) {
                Resource(restInfo, result.path).run {
                    cacheResult(restInfo, this)
                    LoadResult(
                        success = true,
                        res = this
                    )
                }
            } else {
                LoadResult()
            }
        }
        // Any URI type other than local or URL gives a failed result.
        return LoadResult()
    }

    /**
     * The lock covers only the lookup; downloadAsync runs outside it, since it suspends and can
     * take minutes.
     */
    override suspend fun fetch(restInfo: ResInfo): LoadResult {
        synchronized(cache) {
            cache[restInfo]
        }?.let {
            return LoadResult(
                success = true,
                res = it
            )
        }
        return downloadAsync(restInfo)
    }
}
