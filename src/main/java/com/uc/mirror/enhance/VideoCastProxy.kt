/*
 * Serves a video to a cast device through a local proxy. The video is either passed straight
 * through over HTTP or rewritten by a MediaFileTransformer that can select subtitle and audio
 * tracks. prepareUrl sends setup to a private worker thread; once the proxy library reports a
 * start, onVelnevanStarted stores the URL, cache key, speed and track state, and converts the URL
 * for the receiver. Each data request then goes through handleDataRequest. The first request for
 * the stored URL creates a single RequestHandler2, which later requests reuse until stopProxy or
 * releaseHandlers releases it. ApolloRequestHandler streams byte ranges in 64 KiB chunks and maps
 * them to HTTP status codes and headers.
 */
package com.uc.mirror.enhance

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.util.Pair
import android.webkit.ValueCallback
import com.MelvaLor.Apollo.transform.LocalFileInfo
import com.uc.apollo.media.transform.MediaFileReader
import com.uc.apollo.media.transform.MediaFileTransformer
import com.uc.base.net.unet.impl.UnetEngine
import com.uc.mirror.CastLogger
import com.uc.mirror.CastUtils
import com.uc.mirror.ProjManager
import com.uc.mirror.TrackState
import com.uc.velnevan2.VelnevanDataRequest
import com.uc.velnevan2.VelnevanError
import com.uc.velnevan2.VelnevanManager
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide singleton; the private constructor means instances come only from getInstance,
 * which returns the one held in InstanceHolder.
 */
class VideoCastProxy private constructor() {

    /**
     * Holder object so the single instance is built lazily on the first getInstance call, using
     * the JVM's thread-safe object initialization.
     */
    private object InstanceHolder {
        val instance = VideoCastProxy()
    }

    /**
     * Created on the first postToWorker call and never recreated afterwards, so every posted task
     * runs in order on this one thread.
     */
    private var workThread: HandlerThread? = null
    private var workHandler: Handler? = null
    /**
     * Path handed to VelnevanManager.init in startVelnevan; a null value becomes an empty string
     * there.
     */
    private var vtrLibPath: String? = null

    fun setVtrLibPath(path: String?) {
        vtrLibPath = path
    }

    fun getVtrLibPath(): String? {
        return vtrLibPath
    }

    /**
     * Synchronized so two threads racing on the first post cannot each start their own
     * HandlerThread and leave one handler orphaned.
     */
    @Synchronized
    internal fun postToWorker(runnable: Runnable) {
        if (workThread == null) {
            workThread = HandlerThread("ProjProxy")
            workThread!!.start()
            workHandler = Handler(workThread!!.looper)
        }
        workHandler!!.post(runnable)
    }

    /**
     * Fields from here to playSpeed are written by onVelnevanStarted and read by handleDataRequest
     * when it builds the handler, so they must be set before the first data request arrives.
     */
    private var apolloEnabled: Boolean = false
    /**
     * The one active handler. It stays null until a request for the stored url arrives, and it is
     * cleared again by stopProxy or releaseHandlers.
     */
    private var handler: RequestHandler2? = null
    private var url: String? = null
    private var cacheKey: String? = null
    private var enhanceInfo: TrackState? = null
    private var playSpeed: Float = 0f

    /**
     * Returns at once; the callback fires later with the URL to cast once the worker has run
     * PrepareTask.
     */
    fun prepareUrl(
        url: String?,
        enhanceInfo: TrackState?,
        cacheKey: String?,
        apolloEnabled: Boolean,
        playSpeed: Float,
        callback: ValueCallback<String?>
    ) {
        val runnable = PrepareTask(this, url, enhanceInfo, cacheKey, apolloEnabled, playSpeed, callback)
        postToWorker(runnable)
    }

    /**
     * Called for every proxied request through the custom handler set in onVelnevanStarted, so it
     * runs on whatever thread the proxy library uses.
     */
    fun handleDataRequest(request: VelnevanDataRequest) {
        var handler = this.handler
        val url = request.originUrl
        CastLogger.debug(TAG, "handleVelnevanDataRequest url:$url handler:$handler")
        // A handler is built only when the request is for the stored url and none exists yet;
        // afterwards every request, for any url, goes to the same handler.
        if (TextUtils.equals(this.url, url) && handler == null) {
            val cacheKey = this.cacheKey
            val playSpeed = this.playSpeed
            CastLogger.debug(TAG, "prepareHandler url:$url apollohandleEnable:$apolloEnabled")
            // The transformer path is tried first when enabled; if its prepare fails, the
            // half-built handler is released and the plain HTTP handler below takes over.
            if (apolloEnabled) {
                val _handler = ApolloRequestHandler()
                // Request headers are handed to the transformer's prepare so it can fetch the
                // source with the same headers the receiver sent.
                val headers: HashMap<String, String> = toHashMap(request.headers)
                val attrs = HashMap<String, String>()
                if (_handler.prepare(url, enhanceInfo, cacheKey, playSpeed, headers)) {
                    handler = _handler
                    attrs["proj_apollo_prepared"] = "1"
                } else {
                    attrs["proj_apollo_prepared"] = "0"
                    _handler.release()
                    CastLogger.debug(TAG, "apollo request handler prepare failed.")
                }
                // Records whether the transformer prepared ("1") or not ("0") so ProjManager can
                // report it.
                ProjManager.instance.putAttrs(attrs)
            }
            if (handler == null) {
                handler = HttpRequestHandler()
            }
            this.handler = handler
        }
        // When a request for another url arrives before any handler exists, handler is still null
        // here and the request is only logged.
        if (handler != null) {
            handler.handleRequest(request)
        } else {
            CastLogger.debug(TAG, "handleVelnevanDataRequest handler is null.")
        }
    }

    /**
     * When the worker thread exists and the caller is not on it, the release is posted so it runs
     * in order after any pending prepare. Otherwise, including when no worker was ever started, it
     * runs on the calling thread.
     */
    fun stopProxy() {
        if (workHandler != null && Looper.myLooper() != workHandler!!.looper) {
            postToWorker(Runnable { releaseHandlers(this@VideoCastProxy) })
        } else {
            if (handler != null) {
                handler!!.release()
                handler = null
            }
            VelnevanManager.getInstance().stop()
        }
    }

    /**
     * Base for both handler kinds. The released flag only moves from false to true, so isReleased
     * stays true after release; subclasses check it to stop work in progress.
     */
    abstract class RequestHandler2 {
        private val released = AtomicBoolean(false)
        fun isReleased(): Boolean {
            return released.get()
        }
        open fun release() {
            released.compareAndSet(false, true)
        }
        abstract fun handleRequest(request: VelnevanDataRequest?)
    }

    /**
     * Passes the request through without transformation. The same AtomicBoolean goes to the status
     * listener and to the task so both see one shared flag.
     */
    internal class HttpRequestHandler : RequestHandler2() {
        override fun handleRequest(request: VelnevanDataRequest?) {
            if (request == null) {
                return
            }
            val url = request.originUrl
            CastLogger.debug(TAG, "HttpRequestHandler handleRequest, url = [$url]")
            val ab = AtomicBoolean(false)
            request.setStatusChangeListener(StatusListener(ab))
            // Work goes to the shared executor rather than the proxy's HandlerThread, so requests
            // run in parallel with setup and with each other.
            runOnWorkerThread(RequestTask(this, ab, request, url))
        }

        override fun release() {
            super.release()
        }
    }

    /**
     * Serves data produced by a MediaFileTransformer. The main playlist or file is fetched under
     * the prepared url and other files under their own names. Readers opened by serveFile are kept
     * in openReaders so release can interrupt them mid-read.
     */
    private class ApolloRequestHandler : RequestHandler2() {
        private var transformer: MediaFileTransformer? = null
        private var preparedUrl: String? = null
        /**
         * Accessed only inside synchronized blocks, because serveFile calls run on executor
         * threads while release may run on the proxy worker.
         */
        private val openReaders = ArrayList<MediaFileReader>()

        /**
         * A request that arrives after release, or when prepare left no transformer, is released
         * straight away without any response.
         */
        override fun handleRequest(request: VelnevanDataRequest?) {
            if (request != null && transformer != null && !isReleased()) {
                val url: String? = request.originUrl
                val headers = toHashMap(request.headers)
                // Header map keys are case-sensitive, so both spellings of Range are tried.
                var range: String? = headers["Range"]
                if (TextUtils.isEmpty(range)) {
                    range = headers["range"]
                }
                CastLogger.debug(
                    TAG,
                    "ApolloRequestHandler handleRequest, url = [$url] range = $range"
                )
                runOnWorkerThread { serveFile(request, url, range) }
                return
            }
            request?.release()
            CastLogger.warn(
                TAG,
                "ApolloHanlder handleRequest ignore, req:$request transformer:$transformer isRealeased:${isReleased()}"
            )
        }

        /**
         * Reads the requested range and streams it in chunks. The status and headers are sent only
         * once the first non-empty chunk exists, so a failure before any data can still be
         * answered with 400. result carries the outcome: a positive count, -1 for end of available
         * data, another negative reader code, or -3 for release or a failure after headers.
         */
        private fun serveFile(request: VelnevanDataRequest, url: String?, range: String?) {
            val t = transformer
            // Checked again on the executor thread, because the request may have been canceled or
            // the handler released while the task was queued.
            if (t == null || request.isCanceled() || isReleased()) {
                request.release()
                return
            }
            var headersSent = false
            var result: Long = 0
            var readerToClose: MediaFileReader? = null
            try {
                val method = if (TextUtils.isEmpty(request.method)) "GET" else request.method
                // GET and POST stream a body; any other method, such as HEAD, only gets a 200 with
                // headers.
                val isDataInRequest = CastUtils.equalsIgnoreCase(method, "GET") ||
                    CastUtils.equalsIgnoreCase(method, "POST")
                // The request for the prepared url itself uses the file name "" in the
                // transformer. Other URLs, such as playlist segments, are looked up by the file
                // name from their path, which getUrlFileName is asked for again with false when
                // the first result is index.html.
                val fileName = if (TextUtils.equals(preparedUrl, url))
                    "" else {
                    // the file name is taken from the url without its query part
                    val path: String? = if (url.isNullOrEmpty()) null else url.indexOf('?').let { q ->
                        if (q < 0) url else if (q == 0) null else url.substring(0, q)
                    }
                    CastUtils.getUrlFileName(path, true).let { n ->
                        if ("index.html" == n) CastUtils.getUrlFileName(path, false) else n
                    }
                }
                var fileInfo: LocalFileInfo? = t.getFileInfo(fileName)
                if (isDataInRequest) {
                    // A non-positive configured timeout falls back to 30000, passed to
                    // requestAndOpenFile as the open timeout.
                    var timeout = EnhanceManager.readTimeout
                    if (timeout <= 0) timeout = 30000
                    val rgs = parseRange(range)
                    val hasRange = !range.isNullOrEmpty()
                    // With no Range header the whole file is requested: start 0 and an open end.
                    if (!hasRange) {
                        rgs[0] = 0
                        rgs[1] = -1
                    }
                    val start = rgs[0]
                    val rangeEnd = rgs[1]
                    // The inclusive range end becomes an exclusive end for the reader. For
                    // "bytes=100-199" the reader gets start 100, end 200, while an open end stays
                    // -1.
                    val end = if (rangeEnd >= 0) (rangeEnd + 1) else -1
                    val reader = t.requestAndOpenFile(fileName, start, end, timeout)
                    if (reader != null) {
                        readerToClose = reader
                        // Registered so that release can interrupt this reader. The listener set
                        // on the next line interrupts it when the request's status changes.
                        synchronized(openReaders) { openReaders.add(reader) }
                        request.setStatusChangeListener(ReaderInterruptListener(reader))
                        val out = ByteArrayOutputStream()
                        // Expected size is known from a closed range (100-199 gives 100) or from a
                        // completed file's size; otherwise it is -1 and reading continues until
                        // the reader reports an end.
                        val totalExpectSize: Long = if (hasRange && rgs[1] >= 0)
                            rgs[1] - rgs[0] + 1
                        else if (fileInfo != null && fileInfo.isFileCompleted) fileInfo.fileSize else -1L
                        CastLogger.debug(
                            TAG, "ApolloRequestHandler read start: " +
                                "fileName:[$fileName], totalExpectSize:$totalExpectSize, rangeStr:$range"
                        )
                        var totalRead: Long = 0
                        var totalReadCount: Long = 0
                        var totalReadTime: Long = 0
                        var consecutiveEmptyReads = 0
                        readLoop@ while (true) {
                            // Remaining bytes, capped at 64 KiB per chunk. When the total is
                            // unknown (-1) the value is negative, so the cap of 64 KiB is used;
                            // with 100 expected and 0 read it is 100.
                            var expectSize = minOf(totalExpectSize, totalExpectSize - totalRead)
                            if (expectSize <= 0 || expectSize > 64L * 1024) {
                                expectSize = 64L * 1024
                            }
                            totalReadCount++
                            val readStart = System.currentTimeMillis()
                            val buffer = ByteArray(64 * 1024)
                            var readCount = 0L
                            result = 0
                            // Fills one chunk. Reads returning 0 are skipped; the loop ends when
                            // the chunk is full, the reader returns a negative code, or the
                            // handler is released.
                            while (readCount < expectSize) {
                                // Passes the bytes still wanted for this chunk, never more than
                                // the 64 KiB buffer, as the second argument of read.
                                val offset = minOf(64L * 1024, expectSize - readCount).toInt()
                                val read = reader.read(buffer, offset)
                                if (read < 0) {
                                    // A negative read after some data keeps the partial count, so
                                    // those bytes are still sent and the end is seen on the next
                                    // pass.
                                    result = if (readCount > 0) readCount else read.toLong()
                                    break
                                } else if (isReleased()) {
                                    // -3 marks release during a read (the catch below also sets it
                                    // for a failure after the headers); it suppresses the 400
                                    // fallback below and makes the request be released instead of
                                    // completed.
                                    result = -3
                                    break
                                } else {
                                    if (read > 0) {
                                        readCount += read
                                        out.write(buffer, 0, read)
                                    }
                                }
                            }
                            // A chunk that filled up without any early exit reports its byte count
                            // as the result.
                            if (result == 0L) result = readCount
                            totalReadTime += (System.currentTimeMillis() - readStart)
                            if (result < 0) {
                                // end of the available data: retry a few times while the file is still growing
                                if (result == -1L) {
                                    // The file info is refreshed only while the file is not yet
                                    // known to be complete. A complete file ends the stream on the
                                    // first -1, while a growing one is retried until five empty
                                    // reads in a row.
                                    if (fileInfo?.isFileCompleted != true) {
                                        fileInfo = t.getFileInfo(fileName)
                                    }
                                    if (fileInfo?.isFileCompleted != true) {
                                        consecutiveEmptyReads++
                                        if (consecutiveEmptyReads < 5) continue@readLoop
                                    }
                                }
                                CastLogger.debug(
                                    TAG, "readFromReader break, expectSize:$expectSize " +
                                        "result:$result isReleased:${isReleased()}"
                                )
                                // Any other negative code, -3 included, or a -1 on a complete
                                // file, ends the stream.
                                break@readLoop
                            } else if (out.size() > 0) {
                                // Headers go out with the first real data; 206 for a Range
                                // request, else 200.
                                if (!headersSent) {
                                    // The file info is fetched again before building headers so
                                    // Content-Length reflects the latest known size.
                                    fileInfo = if (fileInfo?.isFileCompleted == true) fileInfo
                                        else t.getFileInfo(fileName)
                                    val headers = buildHeaders(fileInfo, hasRange, fileName, url, rgs)
                                    request.sendResponse(if (hasRange) 206 else 200, headers.toPairList())
                                    headersSent = true
                                }
                                totalRead += out.size()
                                request.sendData(out.toByteArray(), out.size())
                                out.reset()
                                // Only runs of empty reads with no data between them count toward
                                // the retry limit.
                                consecutiveEmptyReads = 0
                            }
                        }
                        // A released handler or -3 means the stream ended early, so the request is
                        // released without completion.
                        if (isReleased() || result == -3L) request.release()
                        CastLogger.debug(
                            TAG, "ApolloRequestHandler read done: fileName:[$fileName]" +
                                ", totalRead:$totalRead, fileSize:${fileInfo?.fileSize ?: -1}" +
                                ", completed:${fileInfo?.isFileCompleted == true}" +
                                ", totalExpectSize:$totalExpectSize, rangeStr:$range, result:$result" +
                                ", readerCount:${openReaders.size}" +
                                ", totalReadCount:$totalReadCount, totalReadTime:$totalReadTime"
                        )
                    } else {
                        CastLogger.debug(
                            TAG, "ApolloRequestHandler handleRequest reader is null," +
                                " url = [$url] fileName = $fileName"
                        )
                    }
                } else {
                    // Header-only responses also refresh incomplete file info so the size in
                    // Content-Length is current.
                    if (fileInfo?.isFileCompleted != true) {
                        fileInfo = t.getFileInfo(fileName)
                    }
                    val headers = buildHeaders(fileInfo, false, fileName, url, null)
                    request.sendResponse(200, headers.toPairList())
                    headersSent = true
                }
            } catch (t: Throwable) {
                CastLogger.debug(
                    TAG, "ApolloRequestHandler handleRequest exception, " +
                        "url = [$url] range = $range msg = ${t.message}"
                )
                // Once headers have gone out, a 400 can no longer be sent, so -3 marks the request
                // to be released without sendComplete.
                if (headersSent) result = -3
            } finally {
                // Runs on every path so the reader is closed and no longer interrupted by a later
                // release.
                readerToClose?.let { r ->
                    r.close()
                    synchronized(openReaders) { openReaders.remove(r) }
                }
            }
            // Reached with no headers sent when the reader could not be opened or nothing was ever
            // read; the client then gets 400.
            if (!headersSent && result != -3L) {
                request.sendResponse(400, null)
                CastLogger.debug(
                    TAG,
                    "ApolloRequestHandler proxy read from apollo failed, url = [$url] send 400"
                )
            }
            // A canceled or released request, or one that failed after its headers (-3), is only
            // released; sendComplete is sent just for live requests that ended normally.
            if (request.isCanceled() || isReleased() || result == -3L) {
                request.release()
            } else {
                CastLogger.debug(TAG, "ApolloRequestHandler sendComplete")
                request.sendComplete()
                request.release()
            }
        }

        /**
         * Builds the response headers. Content-Length prefers completedFileSize, then fileSize,
         * and omits the length when both are non-positive. The MIME type comes from the file info,
         * then from ProjManager's video format, and finally falls back to
         * application/octet-stream.
         */
        private fun buildHeaders(
            info: LocalFileInfo?, isPartial: Boolean, fileName: String?,
            url: String?, rangeStart: LongArray?
        ): HashMap<String, String> {
            var mimeType = info?.mimeType
            var fileLength = 0L
            if (info != null) {
                fileLength = info.completedFileSize
                if (fileLength <= 0) {
                    fileLength = info.fileSize
                    if (fileLength <= 0) {
                        fileLength = 0
                    }
                }
            }
            if (TextUtils.isEmpty(mimeType)) {
                val format = ProjManager.instance.getVideoFormat()
                CastLogger.debug(
                    TAG, "mimetype is null," +
                        " getVideoFormat forom ProjManager is:$format"
                )
                if (format != null) {
                    // For HLS the prepared url is the playlist and every other file is a
                    // transport-stream segment.
                    if (format.startsWith("hls")) {
                        mimeType = if (TextUtils.equals(preparedUrl, url)) "application/vnd.apple.mpegURL"
                            else "video/mp2t"
                    } else if (format.startsWith("mov")) {
                        mimeType = "video/mp4"
                    } else if (format.startsWith("matroska")) {
                        mimeType = "video/x-matroska"
                    }
                }
            }
            if (TextUtils.isEmpty(mimeType)) {
                CastLogger.debug(TAG, "mimetype is null, set to octet-stream")
                mimeType = "application/octet-stream"
            } else {
                CastLogger.debug(TAG, "mimetype is $mimeType")
            }
            val headers = HashMap<String, String>()
            headers["Content-Type"] = mimeType!!
            // For a range response with a known length, an open end is set to the last byte. With
            // length 1000 and range [100, -1] this gives "bytes 100-999/1000" and Content-Length
            // 900.
            if (isPartial) {
                headers["Accept-Ranges"] = "bytes"
                if (fileLength > 0) {
                    val rgs = rangeStart!!
                    var rangeEnd = rgs[1]
                    if (rangeEnd < 0) rangeEnd = fileLength - 1
                    headers["Content-Range"] = "bytes " + rgs[0] + "-" + rangeEnd + "/" + fileLength
                    headers["Content-Length"] = "" + (rangeEnd - rgs[0] + 1)
                }
            } else if (fileLength > 0) {
                headers["Content-Length"] = fileLength.toString()
            }
            CastLogger.debug(
                TAG, "ApolloRequestHandler, " +
                    "created headers, fileLength:$fileLength, isPartial:$isPartial" +
                    ", completed:${info != null && info.isFileCompleted}" +
                    ", fileName:[$fileName], rangeStart:${rangeStart?.get(0)}, rangeEnd:${rangeStart?.get(1)}"
            )
            return headers
        }

        /**
         * Marks the handler released first, so read loops see isReleased, then interrupts every
         * open reader so blocked reads return. Errors from releasing the transformer are swallowed
         * so that release always finishes.
         */
        override fun release() {
            super.release()
            synchronized(openReaders) { openReaders.forEach { it.interrupt() } }
            if (transformer != null) {
                try {
                    CastLogger.debug(
                        TAG, "release transformer" +
                            " tid:${Thread.currentThread().id}"
                    )
                    transformer!!.release()
                } catch (e: Throwable) {
                }
            }
        }

        /**
         * Returns true only when the transformer was created and its prepare succeeded. Any
         * throwable yields false, and the caller then releases this handler and falls back to
         * HTTP.
         */
        fun prepare(
            url: String?,
            enhanceInfo: TrackState?,
            cacheKey: String?,
            playSpeed: Float,
            headers: HashMap<String, String>
        ): Boolean {
            // Set before anything can fail, because serveFile and buildHeaders compare request
            // URLs against it to tell the prepared file from others.
            this.preparedUrl = url
            var ret = false
            try {
                var params: HashMap<String, String>? = null
                if (enhanceInfo != null) {
                    val info = enhanceInfo.getSubtitle()
                    if (info != null) {
                        val sutitlePath = info.filePath
                        val subtitleIndex = info.index
                        // An external subtitle file takes precedence over an embedded subtitle
                        // index; either one turns on transcoding.
                        if (!TextUtils.isEmpty(sutitlePath)) {
                            params = HashMap()
                            params["rw.instance.transcode"] = "1"
                            params["rw.instance.add_and_select_subtitle"] = sutitlePath
                            CastLogger.debug(
                                TAG, "setapollo subtitlePath:" +
                                    sutitlePath
                            )
                        } else if (subtitleIndex >= 0) {
                            params = HashMap()
                            params["rw.instance.transcode"] = "1"
                            params["rw.instance.select_subtitle"] = subtitleIndex.toString()
                            CastLogger.debug(
                                TAG,
                                "setapollo subtitleIndex:" + subtitleIndex
                            )
                        }
                    }
                    val audio = enhanceInfo.getAudio()
                    if (audio != null && audio.isEnabled()) {
                        // Audio selection also turns on transcoding and can add to the subtitle
                        // parameters or start a new map.
                        if (params == null) params = HashMap()
                        val index = audio.index
                        params["rw.instance.transcode"] = "1"
                        params["rw.instance.select_audio"] = index.toString()
                        CastLogger.debug("VideoCastsubaudio", "setapollo audio index:$index")
                    }
                    val key: String? = enhanceInfo.getId()
                    // The track id is passed as the cache key only when some track selection
                    // created params.
                    if (!TextUtils.isEmpty(key) && params != null) {
                        CastLogger.debug(
                            TAG, "set cacheKey:$key to MediaFileTransformer"
                        )
                        params["rw.instance.cache_key"] = key!!
                    }
                }

                // params stays null when no tracks were selected, and it is passed to create as
                // null in that case.
                this.transformer = MediaFileTransformer.create(params)
                CastLogger.debug(
                    TAG, "create mediaFileTransfer tid:${
                        Thread.currentThread().id} transformer:$transformer"
                )

                transformer?.apply {
                    setOnStatisticsListener(VideoStatsListener())
                    ret = prepare(url, headers)
                    CastLogger.debug(TAG, "transformer prepared:$ret")

                    // The speed is set after prepare, even when prepare returned false.
                    setMediaFilePlaySpeed(playSpeed)
                }
            } catch (t: Throwable) {
                CastLogger.debug(TAG, "ApolloRequestHandler prepare failed , url = $url")
            }
            return ret
        }
    }


    companion object {
        private const val TAG = "VideoCastProxyManager"

        fun getInstance(): VideoCastProxy {
            return InstanceHolder.instance
        }

        /**
         * Callback for the proxy start. An error code of 0 means success: the proxy state is
         * stored, data requests are routed to handleDataRequest, and the URL is rewritten to point
         * at the proxy. On failure the caller still gets the original url. In both cases result
         * codes are reported to ProjManager before the callback fires.
         */
        fun onVelnevanStarted(
            proxy: VideoCastProxy,
            url: String?,
            apolloEnabled: Boolean,
            cacheKey: String?,
            playSpeed: Float,
            enhanceInfo: TrackState?,
            callback: ValueCallback<String?>,
            error: VelnevanError
        ) {
            val attrs = HashMap<String, String>()
            attrs["vtr_code"] = "" + error.code()
            var convertUrl: String? = url
            if (error.code() == 0) {
                VelnevanManager.getInstance().setLogEnable(false)
                // From here on every data request the proxy receives is answered by this proxy's
                // handleDataRequest.
                VelnevanManager.getInstance().setCustomHandler { request -> proxy.handleDataRequest(request) }
                proxy.apolloEnabled = apolloEnabled
                proxy.url = url
                proxy.cacheKey = cacheKey
                proxy.playSpeed = playSpeed
                proxy.enhanceInfo = enhanceInfo
                val protocol = VelnevanManager.TransportMode.HANDLE
                convertUrl = VelnevanManager.getInstance().convertToVtrUrl(url, 0, protocol)
                CastLogger.debug(
                    TAG,
                    "convertToVtrURl from: $url to:$convertUrl"
                )

                // Selected subtitle and audio keys are appended to the converted URL as
                // enhance_sub and enhance_aud.
                if (enhanceInfo != null && enhanceInfo.hasTrack()) {
                    val subtitle = enhanceInfo.getSubtitle()
                    if (subtitle != null && subtitle.isAvailable()) {
                        val subKey = subtitle.getSubtitleKey()
                        convertUrl = CastUtils.appendUrlParam(convertUrl, "enhance_sub", subKey)
                        CastLogger.debug(
                            TAG, "addEnhanceInfoToUrl " +
                                "enhance_sub:$subKey newUrl:$convertUrl"
                        )
                    }
                    val audio = enhanceInfo.getAudio()
                    if (audio != null && audio.isEnabled()) {
                        val audKey = audio.getTrackId()
                        convertUrl = CastUtils.appendUrlParam(convertUrl, "enhance_aud", audKey)
                        CastLogger.debug(
                            TAG, "addEnhanceInfoToUrl " +
                                "enhance_aud:$audKey newUrl:$convertUrl"
                        )
                    }
                }
                attrs["vtr_url_code"] = "0"
            } else {
                CastLogger.warn(
                    TAG,
                    "VelnevanManager start failed : " + error.message()
                )
                attrs["vtr_url_code"] = "" + error.code()
            }
            ProjManager.instance.putAttrs(attrs)
            callback.onReceiveValue(convertUrl)
        }

        /**
         * Initializes the proxy library with vtrLibPath and starts it on a random port, sharing
         * the network engine's hosting service through its native pointer. Completion, successful
         * or not, arrives in onVelnevanStarted.
         */
        fun startVelnevan(
            proxy: VideoCastProxy,
            dataDir: String?,
            url: String?,
            apolloEnabled: Boolean,
            cacheKey: String?,
            playSpeed: Float,
            enhanceInfo: TrackState?,
            callback: ValueCallback<String?>,
            engine: UnetEngine
        ) {
            val pointer = engine.getNetworkHostingServiceNativePointer()
            val lp: String = proxy.vtrLibPath ?: ""
            CastLogger.debug(TAG, "prepareProjUrl vtr lib path:$lp")
            VelnevanManager.getInstance().init(lp)
            // the local proxy listens on a random port in 1024..9999
            VelnevanManager.getInstance().start(
                dataDir, CastUtils.random.nextInt(8976) + 1024, pointer
            ) { error: VelnevanError ->
                onVelnevanStarted(proxy, url, apolloEnabled, cacheKey, playSpeed, enhanceInfo, callback, error)
            }
        }

        /**
         * Runs on the proxy worker when stopProxy posts it. It releases the current handler,
         * clears it so the next request builds a fresh one, and stops the proxy.
         */
        fun releaseHandlers(proxy: VideoCastProxy) {
            val handler: RequestHandler2? = proxy.handler
            if (handler != null) {
                handler.release()
                proxy.handler = null
            }
            VelnevanManager.getInstance().stop()
        }

        /**
         * Uses the executor configured in EnhanceManager when present, otherwise
         * CastUtils.executor; neither is the proxy's own HandlerThread.
         */
        internal fun runOnWorkerThread(runnable: Runnable) {
            if (EnhanceManager.taskExecutor != null) {
                EnhanceManager.taskExecutor!!.execute(runnable)
            } else {
                CastUtils.executor.execute(runnable)
            }
        }

        /**
         * Returns [start, end] with end -1 for an open range. "bytes=100-199" gives [100, 199] and
         * "bytes=100-" gives [100, -1]. A missing or non-"bytes=" value gives [0, -1]. A bad start
         * leaves [0, -1]; a bad end after a good start leaves [start, -1].
         */
        internal fun parseRange(range: String?): LongArray {
            val rgs = longArrayOf(0, -1)
            try {
                if (!range.isNullOrEmpty() && range.startsWith("bytes=")) {
                    rgs[0] = range.substring(range.lastIndexOf("=") + 1, range.lastIndexOf("-")).toLong()
                    val rangeEnd = range.substring(range.lastIndexOf("-") + 1)
                    if (rangeEnd.isNotEmpty()) {
                        rgs[1] = rangeEnd.toLong()
                    }
                    return rgs
                }
            } catch (e: Throwable) {
            }
            return rgs
        }

        /**
         * A null or empty map gives an empty list. Entry order follows the HashMap's iteration
         * order, not insertion order.
         */
        internal fun <K, V> HashMap<K, V>?.toPairList(): ArrayList<Pair<K, V?>> {
            val ret = ArrayList<Pair<K, V?>>()
            if (this != null && this.size > 0) {
                for (k in this.keys) {
                    ret.add(Pair(k, this[k]))
                }
            }
            return ret
        }

        /**
         * Duplicate keys collapse, with the last pair in the list winning; for example, two Range
         * pairs leave only the second.
         */
        internal fun <K, V> toHashMap(headers: List<Pair<K, V>>): HashMap<K, V> {
            val ret = HashMap<K, V>()
            if (headers.size > 0) {
                for (pair in headers) {
                    ret[pair.first] = pair.second
                }
            }
            return ret
        }
    }
}
