/*
 * Decides whether a video URL needs a fresh probe and runs it, either through ApolloProbe
 * asynchronously or through a native HTTP probe on a ThreadManager thread. The native path
 * requests the URL with retries and follows at most one redirect per request. It stores status,
 * error, header, length and a Base64 body prefix on a ZenleViaDefines.ProbeInfo2. When the body is
 * an M3U8 playlist, it also probes sampled variant entries and attribute URIs as child infos.
 * Failure codes from each failed attempt collect in statsByUrl under the play URL and are folded
 * into the info once all retries fail. Results then go to VideoProbeStats and ZenleViaManager.
 */
package com.alrivik.feature.clouddrive.videoprobe

import android.text.TextUtils
import android.util.Base64
import appenv.AppEnvironment
import cms.PelreTo
import com.MelvaLor.Apollo.ApolloSDK
import com.MelvaLor.Apollo.probe.ProbeInfo
import com.uc.apollo.media.probe.ApolloProbe
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.util.base.assistant.ExceptionReporter
import com.uc.webview.export.CookieManager
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager
import com.alrivik.feature.video.cache.m3u8utils.parser.M3u8Playlist
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import app.io2.IoUtils2
import m3u8.M3U8Parser
import app.stat5.ProbeInfoListener
import app.stat5.VideoStatReporter
import app.util5.StringUtils2
import urlutil.UrlUtils
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.Arrays
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

class VideoProbeManager private constructor() {
   
    /**
     * Holder object for the singleton, created on first read of the companion's instance through
     * normal JVM class initialisation.
     */
    private object InstanceHolder {
        val instance = VideoProbeManager()
    }


    /**
     * Per-URL failure record shared by runProbe and recordStats; a ConcurrentHashMap because
     * probes run on ThreadManager threads. Entries are removed when a probe succeeds on a
     * non-playlist body or once a failed probe has copied them out.
     */
    private val statsByUrl: MutableMap<String, ProbeStats>
    /**
     * Null until setConfig is called; every reader then uses its own default, for example 3
     * retries, 1000 ms between retries, 20 s timeouts, a 1024-byte prefix, 10 extension URIs, 60
     * for minInterval and percentiles 25, 50 and 75.
     */
    private var config: VideoProbeNetworkConfig? = null

    /**
     * Sets keep only distinct codes, so three failed attempts that all return 404 leave just
     * {404}.
     */
    private class ProbeStats {
        var source: String? = null
        val statusCodes = HashSet<Int>()
        val errorCodes = HashSet<Int>()
    }

    init {
        statsByUrl = ConcurrentHashMap()
        // Hands a VideoProbeNetworkManager$1 task, built with this instance, to ThreadManager as
        // part of construction.
        ThreadManager.execute(
            `VideoProbeNetworkManager$1`(
                this
            )
        )
    }

    fun setConfig(config: VideoProbeNetworkConfig?) {
        this.config = config
    }

    /**
     * Runs on a background thread from detect. Each loop pass is one attempt; the probe succeeds
     * on a 200 or 206 body that either is not a playlist or parses into a playlist with variant
     * entries.
     */
    private fun runProbe(probeInfo: ZenleViaDefines.ProbeInfo2) {
        probeInfo.setStartTime(ApolloSDK.getApolloTimeMs())
        var attempts = 0
        var success = false

        // maxRetry is the total number of attempts, not extra ones: with the default 3 the request
        // is sent at most three times.
        val maxRetry = if (config != null) config!!.maxRetry else 3
        val playUrl = probeInfo.getApolloInfo()
        val referer = probeInfo.getMimeType()
        val pageUri = probeInfo.getDownloadHash()

        while (!success && attempts < maxRetry) {
            attempts++
            var request: HttpRequest? = null
            var response: HttpResponse? = null
            try {
                request = buildRequest(playUrl, referer, pageUri)
                response = request!!.execute()
                if (response != null) {
                    // Only one redirect hop is followed; if the Location target redirects again,
                    // that second 3xx response is what gets recorded and judged.
                    if (response.statusCode() in 300..307) {
                        val redirectUrl = response.getHeaderValue("Location")
                        request = buildRequest(redirectUrl, referer, pageUri)
                        response = request!!.execute()
                    }
                    // Records whichever response came last, so after a redirect the info holds the
                    // target's status and headers.
                    recordResponse(probeInfo, request, response!!)
                    val statusCode = response.statusCode()

                    if (statusCode == 200 || statusCode == 206) {
                        val body = response.responseBody()
                        if (body != null) {
                            val stream = body.syncBodyStream()
                            val prefixCopy = readBodyPrefix(probeInfo, stream)
                            // the body starts with "#EXTM3U"
                            val isM3u8 = prefixCopy != null && prefixCopy.size > 7 &&
                                    prefixCopy[0].toInt() == 35 && prefixCopy[1].toInt() == 69 && prefixCopy[2].toInt() == 88 && prefixCopy[3].toInt() == 84 &&
                                    prefixCopy[4].toInt() == 77 && prefixCopy[5].toInt() == 51 && prefixCopy[6].toInt() == 85

                            // A readable body without the playlist marker counts as success
                            // straight away, and any failure codes gathered from earlier attempts
                            // for this URL are dropped.
                            if (!isM3u8) {
                                IoUtils2.closeQuietly(stream)
                                statsByUrl.remove(playUrl)
                                success = true
                            } else {
                                // The prefix has already been read out of the stream, so it is
                                // written back first and the rest is appended, rebuilding the
                                // whole playlist in order.
                                probeInfo.setProbed(true)
                                var playlistBytes: ByteArray? = null
                                var fullStream: ByteArrayOutputStream? = null
                                try {
                                    fullStream = ByteArrayOutputStream()
                                    if (prefixCopy != null) {
                                        fullStream.write(prefixCopy, 0, prefixCopy.size)
                                    }
                                    val remainder = IoUtils2.readAll(stream)
                                    if (remainder != null) {
                                        fullStream.write(remainder, 0, remainder.size)
                                    }
                                    playlistBytes = fullStream.toByteArray()
                                } catch (ignored: Throwable) {
                                } finally {
                                    IoUtils2.closeQuietly(fullStream)
                                }
                                IoUtils2.closeQuietly(stream)
                                // Success here depends on parsePlaylist finding at least one
                                // variant entry.
                                success = parsePlaylist(probeInfo, playlistBytes, playUrl, referer, pageUri)
                            }
                        }
                    }
                }
                // Reached for non-2xx codes, empty bodies and playlists that fail to parse. The
                // sleep is skipped after the last attempt, so with 3 attempts there are at most
                // two waits.
                if (!success) {
                    recordStats(playUrl, request, response)
                    if (attempts < maxRetry) {
                        val retryInterval = if (config != null) config!!.retryInterval else 1000
                        Thread.sleep(retryInterval.toLong())
                    }
                }
            } catch (e: Exception) {
                // An exception ends only the current attempt: it skips recordStats and the sleep,
                // and the loop goes straight to the next try.
                e.message
                Objects.toString(e.cause)
                ExceptionReporter.report(e)
            }
        }
        // After all attempts fail, the gathered codes replace what recordResponse stored; with no
        // stats, because every attempt threw, placeholder "-1" values and empty strings are used.
        if (!success) {
            val stats = statsByUrl[playUrl]
            if (stats != null) {
                probeInfo.appendTags(joinCodes(stats.statusCodes))
                probeInfo.appendHashes(joinCodes(stats.errorCodes))
                probeInfo.setTitle(stats.source)
            } else {
                probeInfo.appendTags("-1")
                probeInfo.appendHashes("-1")
                probeInfo.setTitle("")
                probeInfo.setDetectHash("")
            }
            statsByUrl.remove(playUrl)
        }
        // Attempts are counted whether or not the probe succeeded, and the end time is stamped
        // again after any per-response stamps.
        probeInfo.addCount(attempts)
        probeInfo.setEndTime(ApolloSDK.getApolloTimeMs())
        probeInfo.setSniffed(success)
        VideoProbeStats.reportDetectEnd(probeInfo)
        ZenleViaManager.getInstance().uploadPatchInfo(probeInfo)
    }

    /**
     * Returns null if building throws, so callers' !! then raises a NullPointerException that
     * their own catch handles.
     */
    private fun buildRequest(url: String?, referer: String?, pageUri: String?): HttpRequest? {
        var request: HttpRequest? = null
        try {
            val builder = Http.get(url)
            // Cookies are looked up for the page URI, not the media URL, so the media request
            // carries the page's session.
            val cookies = CookieManager.getInstance().getCookie(pageUri)
            if (!TextUtils.isEmpty(cookies)) {
                builder.addHeader("Cookie", cookies)
            }
            // The referer falls back to the page URI when none was given.
            builder.addHeader("Referer", if (TextUtils.isEmpty(referer)) pageUri else referer)
            // Identity encoding asks the server not to compress, so the prefix bytes checked and
            // encoded are the raw body.
            builder.addHeader("Accept-Encoding", "identity")
            // httpTimeout is in seconds and multiplied to milliseconds, e.g. the default 20
            // becomes 20000 for both read and connect.
            builder.readTimeout((if (config != null) config!!.httpTimeout else 20) * 1000)
            builder.connectTimeout((if (config != null) config!!.httpTimeout else 20) * 1000)
            request = builder.build()
        } catch (e: Exception) {
            e.message
            Objects.toString(e.cause)
        }
        return request
    }

    /**
     * Reads up to bodyPrefixSize bytes and stores them Base64-encoded on the info. The bytes are
     * returned so the caller can keep reading the same stream after them.
     */
    private fun readBodyPrefix(probeInfo: ZenleViaDefines.ProbeInfo2, stream: InputStream?): ByteArray? {
        var prefix: ByteArray? = null
        var playableFormat = ""
        if (stream != null) {
            try {
                val prefixSize = if (config != null) config!!.bodyPrefixSize else 1024
                val buffer = ByteArray(prefixSize)
                var read = 0
                // A single read may return fewer bytes than asked, so reading loops until the
                // buffer is full or the stream ends.
                while (read < buffer.size) {
                    val readChunk = stream.read(buffer, read, buffer.size - read)
                    if (readChunk == -1) {
                        break
                    }
                    read += readChunk
                }
                // The copy is trimmed to the bytes actually read, e.g. 300 of 1024; flag 2 is
                // Base64.NO_WRAP, so the text has no line breaks.
                if (read > 0) {
                    prefix = Arrays.copyOf(buffer, read)
                    playableFormat = Base64.encodeToString(prefix, 2)
                }
            } catch (e: Throwable) {
                e.message
                Objects.toString(e.cause)
            }
        }
        // Always called, so a null stream, an empty body or a read error overwrites any earlier
        // prefix with the empty value.
        probeInfo.setPlayableFormat(playableFormat)
        return prefix
    }

    /**
     * Stamps one response onto the info; appendTags and appendHashes add to earlier values, while
     * the other setters overwrite them.
     */
    private fun recordResponse(probeInfo: ZenleViaDefines.ProbeInfo2, request: HttpRequest, response: HttpResponse) {
        val source = request.metric()["ra"]
        val statusCode = response.statusCode()
        val errorCode = response.error().errorCode()
        val headers = response.headers()
        // Headers are flattened as name=value pairs joined by semicolons, e.g.
        // "Server=x;Content-Type=y", with the trailing separator removed.
        val headerBuilder = StringBuilder()
        for (header in headers.allHeaders()) {
            headerBuilder.append(header.getName()).append("=").append(header.getValue()).append(";")
        }
        if (headerBuilder.length > 0) {
            headerBuilder.deleteCharAt(headerBuilder.length - 1)
        }
        val headerString = headerBuilder.toString()
        // Content-Length goes into duration; it stays -1 when the header is missing or not a
        // number.
        var duration: Long = -1
        try {
            val duration2 = response.getHeaderValue("Content-Length")
            if (duration2 != null) {
                duration = duration2.toLong()
            }
        } catch (ignored: NumberFormatException) {
        }
        probeInfo.appendTags(statusCode.toString())
        probeInfo.appendHashes(errorCode.toString())
        probeInfo.setDetectHash(headerString)
        probeInfo.setDuration(duration)
        probeInfo.setSourceUrl(NetworkUtil.getNetworkType().toString())
        probeInfo.setTitle(source)
        probeInfo.setEndTime(ApolloSDK.getApolloTimeMs())
    }

    /**
     * Joins codes with commas, e.g. {404, 500} becomes "404,500" in HashSet iteration order; an
     * empty set gives an empty string.
     */
    private fun joinCodes(codes: Set<Int>): String {
        val builder = StringBuilder()
        for (code in codes) {
            builder.append(code).append(",")
        }
        if (builder.length > 0) {
            builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }

    private fun resolveUrl(url: String, baseUrl: String): String {
        var resolved = url
        if (!UrlUtils.isAbsolute(resolved)) {
            resolved = UrlUtils.normalize(resolved)
            // A blank result, or one that became absolute through normalisation, needs no base.
            if (!StringUtils2.isNotBlank(resolved) || UrlUtils.isAbsolute(resolved)) {
                return resolved
            }
            // If the base is malformed, the error is reported and the normalised relative URL is
            // returned.
            try {
                return URL(URL(baseUrl), resolved).toString()
            } catch (e: MalformedURLException) {
                ExceptionReporter.report(e)
            }
        }
        return resolved
    }

    /**
     * Returns true only when the final playlist has at least one variant entry, and probes sampled
     * entries and attribute URIs as child infos along the way.
     */
    private fun parsePlaylist(
        probeInfo: ZenleViaDefines.ProbeInfo2,
        playlistBytes: ByteArray?,
        baseUrl: String,
        referer: String?,
        pageUri: String?
    ): Boolean {
        var playlist: M3u8Playlist? = M3U8Parser.parse(playlistBytes, true)
        if (playlist == null) {
            return false
        }
        // When a nested playlist URI is found, that playlist is fetched once with no redirect or
        // status check. It replaces the first playlist, and its URL becomes the base for resolving
        // entries.
        val variantUri = M3U8Parser.findVariantUri(playlist.getSegments())
        val resolvedBaseUrl: String
        if (StringUtils2.isNotBlank(variantUri)) {
            probeInfo.setNetworkProbed(true)
            resolvedBaseUrl = resolveUrl(variantUri, baseUrl)
            val body = buildRequest(resolvedBaseUrl, referer, pageUri)!!.execute().responseBody()
            if (body != null) {
                val variantBytes = M3U8Parser.readBytes(body.syncBodyStream())
                if (variantBytes != null) {
                    playlist = M3U8Parser.parse(variantBytes, true)
                    var playableFormat: String? = null
                    // The stored prefix is switched to the nested playlist's first
                    // min(bodyPrefixSize, length) bytes, e.g. min(1024, 400) = 400.
                    val availableLength = config?.bodyPrefixSize ?: 1024
                    val prefixLength = Math.min(availableLength, variantBytes.size)
                    if (prefixLength > 0) {
                        playableFormat = Base64.encodeToString(Arrays.copyOf(variantBytes, prefixLength), 2)
                        if (StringUtils2.isNotBlank(playableFormat)) {
                            probeInfo.setPlayableFormat(playableFormat)
                        }
                    }
                }
            }
        } else {
            resolvedBaseUrl = baseUrl
        }
        // Also covers a nested playlist that failed to parse.
        if (playlist == null) {
            return false
        }
        val segments = playlist.getSegments()
        val variants = ArrayList<String>()
        // Only entries flagged as variants are kept, each resolved against the playlist's own URL.
        for (segment in segments) {
            if (segment.isVariant) {
                val segmentUrl = segment.uri.toString()
                variants.add(resolveUrl(segmentUrl, resolvedBaseUrl))
            }
        }
        var variantResult = true
        if (variants.isNotEmpty()) {
            val variantCount = variants.size
            probeInfo.setWidth(variantCount)
            val positions = ArrayList<Int>()
            try {
                val percentiles = ArrayList<Int>()
                // Percentiles from config are collected in a temporary list, so a failing
                // conversion adds none of them and the defaults below apply.
                if (config != null && config!!.tsIndexPercentile != null) {
                    for (percentile in config!!.tsIndexPercentile!!) {
                        percentiles.add(percentile.toInt())
                    }
                }
                positions.addAll(percentiles)
            } catch (ignored: Throwable) {
            }
            if (positions.isEmpty()) {
                positions.addAll(mutableListOf(25, 50, 75))
            }
            positions.toString()
            for (position in positions) {
                val clamped = Math.max(0, position.coerceIn(0, 100))
                // Maps a percentile to a 0-based index: with 8 entries, 25, 50 and 75 give
                // 25*8/100-1 = 1, 3 and 5, and 100 gives 7. Small counts or 0 would give -1 and
                // are raised to 0.
                val index = Math.max(0, clamped * variantCount / 100 - 1)
                val segProbeInfo = probeFragment(variants[index], referer, pageUri)
                segProbeInfo.setHeight(index)
                probeInfo.addChild("frag_$position", segProbeInfo)
            }
            // Takes the playlist's URI lines in order until maxUriCount distinct ones are kept;
            // duplicates do not count toward the limit.
            val rawUris = playlist.getUris()
            val uniqueUris = LinkedHashSet<String>()
            var count = 0
            for (uri in rawUris) {
                val maxCount = if (config != null && config!!.maxUriCount > 0) config!!.maxUriCount else 10
                if (count >= maxCount) {
                    break
                }
                if (uniqueUris.add(uri)) {
                    count++
                }
            }
            val extUris = ArrayList(uniqueUris)
            if (extUris.isNotEmpty()) {
                for (i in extUris.indices) {
                    val line = extUris[i]
                    // The text after the first colon is split on commas into key=value attributes.
                    // For a line like #EXT-X-KEY:METHOD=AES-128,URI="k.bin", the key matched
                    // against URI by StringUtils2.equalsIgnoreCaseLength yields k.bin with its
                    // surrounding quotes stripped.
                    val colonIndex = line.indexOf(":")
                    var attrUri: String? = null
                    if (colonIndex > 0 && colonIndex <= line.length - 1) {
                        val attrs = line.substring(colonIndex + 1).split(",")
                        for (attr in attrs) {
                            val kv = attr.split("=", limit = 2)
                            if (kv.size == 2 && StringUtils2.equalsIgnoreCaseLength(kv[0], "URI")) {
                                attrUri = kv[1].trim().replace("""^"|"$""".toRegex(), "")
                                break
                            }
                        }
                    }
                    if (StringUtils2.isNotBlank(attrUri)) {
                        // The child key uses the index in the deduplicated list, so lines without
                        // a URI leave gaps in the numbering.
                        val extProbeInfo = probeFragment(resolveUrl(attrUri!!, resolvedBaseUrl), referer, pageUri)
                        extProbeInfo.setDetail(line)
                        probeInfo.addChild("ext_uri_$i", extProbeInfo)
                    }
                }
            }
            return variantResult
        }
        return false
    }

    /**
     * Probes one playlist entry with a single request and one redirect hop. It reads only the body
     * prefix and records the response on a fresh info that is returned to the caller.
     */
    private fun probeFragment(url: String, referer: String?, pageUri: String?): ZenleViaDefines.ProbeInfo2 {
        val fragmentInfo = ZenleViaDefines.ProbeInfo2()
        fragmentInfo.addCount(1)
        fragmentInfo.setApolloInfo(url)
        fragmentInfo.setMimeType(referer)
        fragmentInfo.setDownloadHash(pageUri)
        var stream: InputStream? = null
        try {
            var request = buildRequest(url, referer, pageUri)
            var response = request!!.execute()
            if (response != null) {
                if (response.statusCode() in 300..307) {
                    val redirectUrl = response.getHeaderValue("Location")
                    request = buildRequest(redirectUrl, referer, pageUri)
                    response = request!!.execute()
                }
                recordResponse(fragmentInfo, request, response!!)
                val statusCode = response.statusCode()
                // The info is marked sniffed only for 200 or 206; other statuses keep what
                // recordResponse stored and remain unsniffed.
                if (statusCode == 200 || statusCode == 206) {
                    val body = response.responseBody()
                    if (body != null) {
                        stream = body.syncBodyStream()
                    }
                    readBodyPrefix(fragmentInfo, stream)
                    fragmentInfo.setSniffed(true)
                }
            }
        } catch (e: Throwable) {
            // On any error the info gets "-1" codes and empty header and title values instead of
            // response data.
            e.message
            Objects.toString(e.cause)
            fragmentInfo.appendTags("-1")
            fragmentInfo.appendHashes("-1")
            fragmentInfo.setTitle("")
            fragmentInfo.setDetectHash("")
        } finally {
            IoUtils2.closeQuietly(stream)
        }
        return fragmentInfo
    }

    /**
     * Adds this attempt's status and error codes to the URL's entry; the source is read from the
     * request only when the entry is first created.
     */
    private fun recordStats(playUrl: String, request: HttpRequest?, response: HttpResponse?) {
        var stats = statsByUrl[playUrl]
        if (stats == null) {
            stats = ProbeStats()
            stats.source = request!!.metric()["ra"]
        }
        stats.statusCodes.add(response!!.statusCode())
        stats.errorCodes.add(response.error().errorCode())
        statsByUrl[playUrl] = stats
    }

    /**
     * Enabled only when config is set and the field equals "1".
     */
    val isAllHeaderEnabled: Boolean
        get() = config != null && "1" == config!!.enableCollectAllHeaderField

    val isOfflineReportEnabled: Boolean
        get() = config != null && "1" == config!!.enableOfflineFullReport

    val playDetectParam: String?
        get() = if (config != null) config!!.playDetectParam else "played_duration_ms&down_net_bytes&media_duration_ms&online_playable_state=interval_ms:10000&video_res&ts_res_list&ts_host_list&ts_sample_list=pos:0|50|100&ts_error_list&ts_count&down_net_bytes&server_ip&last_down_time_ms"

    /**
     * Formed as apollo_version_, the SDK version, an underscore and the configured detect core,
     * which defaults to native.
     */
    val apolloVersionTag: String
        get() = "apollo_version_" + ApolloSDK.getVersion() + "_" + PelreTo.getString("cloud_drive_offline_detect_core", "native")

    /**
     * Status 1 is set here before any probe starts, so an info already carrying it is skipped. A
     * finished info is probed again only when its result is judged stale.
     */
    fun detect(probeInfo: ZenleViaDefines.ProbeInfo2) {
        if (probeInfo.getStatus() == 1) {
            return
        }
        if (probeInfo.isFinished()) {
            var needDetect = false
            // For sources marked as Apollo, a synchronous server probe lookup decides staleness:
            // none returned, or an expired one, triggers a new probe.
            if (probeInfo.isApolloSource()) {
                var probeInfo2: ProbeInfo? = null
                val apolloProbe = ApolloProbe.create(AppEnvironment.getContext())
                if (apolloProbe != null) {
                    apolloProbe.setDataSource(probeInfo.getApolloInfo(), null)
                    probeInfo2 = apolloProbe.getServerProbeInfo(PelreTo.getInt("cloud_drive_apollo_get_probe_info_timeout", 100))
                    Objects.toString(probeInfo2)
                    apolloProbe.release()
                }
                needDetect = probeInfo2 == null || probeInfo2.isExpired
            } else {
                // Otherwise the elapsed value is compared with minInterval × 1000, e.g. 60 × 1000
                // = 60000 by default.
                val duration = probeInfo.getElapsedSinceEnd()
                val minInterval = if (config != null) config!!.minInterval else 60
                if (duration >= minInterval * 1000) {
                    needDetect = true
                }
            }
            if (!needDetect) {
                return
            }
            // A repeat probe relabels the save_after source as expire_after.
            if ("save_after" == probeInfo.getProbeSource()) {
                probeInfo.setProbeSource("expire_after")
            }
        }
        probeInfo.setStatus(1)
        val detectCore = PelreTo.getString("cloud_drive_offline_detect_core", "native")
        var useNative = false
        // The native probe is used unless the configured core contains apollo. Even then it is the
        // fallback when the SDK version is blank, the device is unsupported or the probe cannot be
        // created, and detectSource records which case applied.
        if (!detectCore.contains("apollo")) {
            probeInfo.setDetectSource("native")
            useNative = true
        } else {
            val apolloVersion = ApolloSDK.getVersion()
            if (apolloVersion == null || apolloVersion.isBlank()) {
                probeInfo.setDetectSource("apollo_no_ready")
                useNative = true
            } else if (!ApolloProbe.isSupport(AppEnvironment.getContext())) {
                probeInfo.setDetectSource("apollo_no_support")
                useNative = true
            } else {
                val apolloProbe = ApolloProbe.create(AppEnvironment.getContext())
                if (apolloProbe != null) {
                    probeInfo.setStartTime(ApolloSDK.getApolloTimeMs())
                    probeInfo.setDetectSource("apollo")
                    apolloProbe.setDataSource(probeInfo.getApolloInfo(), probeInfo.getHeaders())
                    // The Apollo path sends the info's stored headers and runs asynchronously;
                    // results arrive through ProbeInfoListener rather than through this method.
                    val probeParams = PelreTo.getString("cms_webvideo_detect_apollo_probe_params", "pos_percentage=0,25,50,75")
                    apolloProbe.setOption("rw.instance.probe_parameters", probeParams)
                    apolloProbe.setOption("rw.instance.probe_noly_fast_byte_check", "1")
                    apolloProbe.setTitleAndPageUri("", probeInfo.getDownloadHash())
                    apolloProbe.setOnInfoListener(ProbeInfoListener(probeInfo))
                    apolloProbe.setOnStatisticsListener(VideoStatReporter())
                    apolloProbe.probeAsync()
                } else {
                    probeInfo.setDetectSource("apollo_init_fail")
                    useNative = true
                }
            }
        }
        // The native probe blocks on network and sleeps, so it is moved off the calling thread.
        if (useNative) {
            ThreadManager.execute {
                runProbe(probeInfo)
            }
        }
        // Reported on every path that passes the early returns, before either probe has finished.
        VideoProbeStats.reportDetect(probeInfo)
    }

    /**
     * Entry point: empty URLs are ignored. The probe info attached to the URL's resource info is
     * reused, so repeat calls for one URL share state and hit detect's checks for running or fresh
     * results.
     */
    fun startProbe(
        url: String?,
        referer: String?,
        pageUri: String?,
        networkStat: String?,
        probeReady: Boolean,
        probeSource: String?,
        headers: Map<String, String>?
    ) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val sourceInfo = ZenleViaManager.getInstance().getResourceInfo(url)
        var probeInfo = sourceInfo.getProbeInfo()
        if (probeInfo == null) {
            probeInfo = ZenleViaDefines.ProbeInfo2()
            probeInfo.setApolloInfo(url)
            probeInfo.setMimeType(referer)
            probeInfo.setDownloadHash(pageUri)
            sourceInfo.setProbeInfo(probeInfo)
        }
        // Headers only replace stored ones when supplied; a null map keeps earlier headers.
        if (headers != null) {
            probeInfo.setHeaders(headers)
        }
        probeInfo.setNetworkStat(networkStat)
        probeInfo.setProbeSource(probeSource)
        probeInfo.setProbeReady(probeReady)
        detect(probeInfo)
    }


    companion object {
        @JvmStatic
        val instance: VideoProbeManager
            get() = InstanceHolder.instance
    }
}
