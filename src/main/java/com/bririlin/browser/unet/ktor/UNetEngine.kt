/*
 * Adapts Ktor's client engine API to a request call with retries. Construction builds a supervisor
 * job under the base engine's context, sends UNet log output to the configured logger, and fails
 * if engine init reports false. Each call resolves its timeouts, then tries executeRequest up to
 * requestAttempts times, collecting every UHttpException message into one final error. Closing
 * completes the supervisor job.
 */
package com.bririlin.browser.unet.ktor

import com.bririlin.browser.unet.Levels
import com.bririlin.browser.unet.Logger
import com.bririlin.browser.unet.UNLog
import com.bririlin.browser.unet.api.TraceLogger
import com.bririlin.browser.unet.api.UHttpError
import com.bririlin.browser.unet.api.UHttpException
import io.ktor.client.engine.HttpClientEngineBase
import io.ktor.client.engine.HttpClientEngineCapability
import io.ktor.client.engine.callContext
import io.ktor.client.plugins.HttpTimeoutCapability
import io.ktor.client.plugins.sse.SSECapability
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.utils.io.InternalAPI
import io.ktor.util.SilentSupervisor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

/**
 * 基于UNet的ktor引擎，请求失败时按配置的次数重试
 */
@OptIn(InternalAPI::class)
public class UNetEngine(override val config: UNetEngineConfig) : HttpClientEngineBase("ktor-unet") {

    override val supportedCapabilities: Set<HttpClientEngineCapability<*>> = setOf(HttpTimeoutCapability, SSECapability)

    private val requestsJob: CoroutineContext

    override val coroutineContext: CoroutineContext

    init {
        val parent = super.coroutineContext
        // The base context must carry a Job, or the !! throws; a supervisor keeps one failed
        // request from cancelling the others.
        requestsJob = SilentSupervisor(parent[Job]!!)
        coroutineContext = parent + requestsJob
        UNLog.setLogLevel(Levels.intToLevel(this@UNetEngine.config.logLevel))
        UNLog.setLogger(object : Logger {

            override var mask: Int = 16

            override fun trace(tag: String, format: String) {
                this@UNetEngine.config.logger?.trace(tag, format)
            }
        })
        val result = initEngine(config)
        // require throws IllegalArgumentException, so a false result aborts construction.
        require(result) { "init unet engine failed" }
    }

    private suspend fun executeRequestWithRetry(
        data: HttpRequestData,
        callContext: CoroutineContext
    ): HttpResponseData {
        val (connectTimeout, readTimeout) = retrieveTimeouts(data)
        var times = 1
        val failMsg = mutableListOf<String>()
        // 请求体回放缓冲：内容长度的1.1倍加8KB，至少32KB
        val rewindSize = maxOf(32768L, ((data.body.contentLength ?: 0L) * 1.1).toLong() + 8192)
        UNLog.d(TAG, "executeRequestWithRetry -> rewindSize: $rewindSize")
        // If requestAttempts is zero or less, no attempt runs and the aggregate exception below is
        // thrown with an empty message.
        repeat(this.config.requestAttempts) {
            try {
                return executeRequest(
                    data,
                    callContext,
                    rewindSize,
                    connectTimeout.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
                    readTimeout.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
                )
            } catch (e: UHttpException) {
                // Only UHttpException triggers another attempt; any other exception escapes at
                // once.
                failMsg.add("request fails, times: $times msg: ${e.message} code: ${e.code} type: ${e.type}")
                times++
            }
        }
        throw UHttpException(failMsg.joinToString("\n"), UHttpError.UNKNOWN)
    }

    private fun retrieveTimeouts(data: HttpRequestData): Pair<Long, Long> {
        val default = config.connectTimeout to config.readTimeout
        // Without the timeout capability, both config defaults apply; otherwise each unset field
        // falls back on its own.
        val capability = data.getCapabilityOrNull(HttpTimeoutCapability) ?: return default


        val connectTimeout = capability.connectTimeoutMillis ?: default.first
        val socketTimeout = capability.socketTimeoutMillis ?: default.second

        return connectTimeout to socketTimeout
    }

    override fun close() {
        super.close()
        (requestsJob[Job] as CompletableJob).complete()
    }

    override suspend fun execute(data: HttpRequestData): HttpResponseData {
        val callContext = callContext()
        UNLog.trace(TAG, "execute -> start: ${data.url}")
        val r = executeRequestWithRetry(data, callContext)
        UNLog.trace(TAG, "execute -> end: ${r.statusCode}, \n${r.headers}")
        return r
    }

    companion object {
        const val TAG = "UNetEngine"
    }
}
