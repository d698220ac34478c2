package com.uc.mirror.enhance

import android.util.Pair
import android.webkit.ValueCallback
import app.context2.AppContextHolder
import com.uc.apollo.media.transform.MediaFileReader
import com.uc.base.net.unet.impl.UnetEngineFactory
import com.uc.mirror.CastLogger
import com.uc.mirror.TrackState
import com.uc.velnevan2.VelnevanDataRequest
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

// The small tasks and listeners VideoCastProxy hands its work to.

/**
 * Starts the local proxy for one cast (on the proxy's worker thread): once the network engine is ready, the
 * proxy is started with a data directory under the app's cache and the callback gets the proxied (or original) URL.
 */
internal class PrepareTask(
    private val proxy: VideoCastProxy,
    private val url: String?,
    private val enhanceInfo: TrackState?,
    private val cacheKey: String?,
    private val apolloEnabled: Boolean,
    private val playSpeed: Float,
    private val callback: ValueCallback<String?>
) : Runnable {
    override fun run() {
        val context = AppContextHolder.getAppContext()
        val dataDir = if (context != null) File(context.cacheDir, "cast_proxy").apply { mkdirs() }.absolutePath else null
        UnetEngineFactory.getInstance().callAfterInit { engine ->
            VideoCastProxy.startVelnevan(proxy, dataDir, url, apolloEnabled, cacheKey, playSpeed, enhanceInfo, callback, engine)
        }
    }
}

/** Marks the request as stopped when the proxy reports any status change for it (the player left it). */
internal class StatusListener(private val stopped: AtomicBoolean) : VelnevanDataRequest.StatusChangeListener {
    override fun onStatusChanged(status: Int) {
        stopped.set(true)
    }
}

/** Wakes a read blocked on the transformer's file when the proxy reports a status change for the request. */
internal class ReaderInterruptListener(private val reader: MediaFileReader) : VelnevanDataRequest.StatusChangeListener {
    override fun onStatusChanged(status: Int) {
        reader.interrupt()
    }
}

/**
 * Serves one proxied request by fetching the original URL over HTTP with the request's method and headers and
 * passing the response code, headers and body through, until the request is stopped or the handler released.
 */
internal class RequestTask(
    private val handler: VideoCastProxy.RequestHandler2,
    private val stopped: AtomicBoolean,
    private val request: VelnevanDataRequest,
    private val url: String?
) : Runnable {
    private fun cancelled() = stopped.get() || handler.isReleased() || request.isCanceled

    override fun run() {
        if (url.isNullOrEmpty() || cancelled()) {
            request.release()
            return
        }
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = request.method ?: "GET"
            for (h in request.headers) {
                if (h.first != null && !h.first.equals("Host", ignoreCase = true)) {
                    conn.setRequestProperty(h.first, h.second)
                }
            }
            val code = conn.responseCode
            val headers = ArrayList<Pair<String, String>>()
            for ((key, values) in conn.headerFields) {
                if (key != null && values != null) {
                    for (v in values) headers.add(Pair(key, v))
                }
            }
            request.sendResponse(code, headers)
            val input = if (code >= 400) conn.errorStream else conn.inputStream
            input?.use { stream ->
                val buf = ByteArray(64 * 1024)
                while (!cancelled()) {
                    val n = stream.read(buf)
                    if (n < 0) break
                    if (n > 0) request.sendData(buf, n)
                }
            }
            if (!cancelled()) request.sendComplete() else request.release()
        } catch (e: Exception) {
            CastLogger.warn("VideoCastProxyManager", "proxy request failed: $e")
            request.release()
        } finally {
            conn?.disconnect()
        }
    }
}
