/*
 * Runs a Ktor HttpRequestData through the UNet HttpRequest library and maps the reply back into
 * Ktor's HttpResponseData. executeRequest flattens the headers, reads flags from the request
 * attributes, then builds the native request. It starts a coroutine on Dispatchers.IO that streams
 * the body into the upload channel, while requestWithAsync waits for the native callback. Status,
 * protocol, headers and the body stream are then converted, optionally through a response adapter.
 * init must run before executeRequest is called without explicit timeouts, because those defaults
 * read the stored config. Failures leave as UHttpException.
 */
package com.bririlin.browser.unet.ktor

import com.bririlin.browser.unet.UNLog
import com.bririlin.browser.unet.api.UHttpError
import com.bririlin.browser.unet.api.UHttpException
import com.bririlin.browser.unet.api.UNetFlags
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpRequestMode
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import io.ktor.client.engine.mergeHeaders
import io.ktor.client.request.HttpRequestData
import io.ktor.http.Headers
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.copyTo
import io.ktor.utils.io.writeFully
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import io.ktor.client.request.HttpResponseData
import io.ktor.client.request.ResponseAdapterAttributeKey
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.util.date.GMTDate
import io.ktor.util.toMap
import io.ktor.utils.io.InternalAPI
import kotlin.coroutines.CoroutineContext
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UNetEngineAndroid {

    /**
     * Set only by init and null until then; the default timeout arguments of executeRequest
     * dereference it.
     */
    private var mConfig: UNetEngineConfig? = null

    fun init(config: UNetEngineConfig): Boolean {
        mConfig = config
        return true
    }

    /**
     * Each known flag switches on one builder option. Any flag without a case here is logged and
     * ignored rather than rejected.
     */
    private fun applyUNetFlags(builder: HttpRequest.Builder, flags: Set<UNetFlags>) {
        flags.forEach { flag ->
            when (flag) {
                UNetFlags.FollowRedirect -> builder.followRedirect(true)
                UNetFlags.DisableHttp2 -> builder.disableHttp2(true)
                UNetFlags.DisableSocketGroupLimits -> builder.disableSocketGroupLimits(true)
                UNetFlags.DisableProxy -> builder.disableProxy()
                else -> UNLog.d(TAG, "applyUNetFlags -> unsupported flag: $flag")
            }
        }
    }

    /**
     * The default timeouts convert the config's Long values, so 15000L becomes 15000. Omitting
     * them before init throws on the null config.
     */
    @OptIn(InternalAPI::class, ExperimentalUuidApi::class)
    suspend fun executeRequest(
        requestData: HttpRequestData,
        context: CoroutineContext,
        bufferLimit: Long,
        connectTimeout: Int = mConfig!!.connectTimeout.toInt(),
        readTimeout: Int = mConfig!!.readTimeout.toInt(),
    ): HttpResponseData {
        val requestId = Uuid.random().toHexString()
        val requestTime = GMTDate()
        val headers = HashMap<String, String>()
        mergeRequestHeaders(requestData).toMap().forEach {
            headers[it.key] = it.value.joinToString(",")
        }

        // A null length counts as 0, which means the request gets no upload channel further down.
        val contentLength = (requestData.body.contentLength ?: 0L).also {
            UNLog.trace(
                TAG,
                "makeDedicatedRequest -> contentLen: $it"
            )
        }
        requestData.body.contentType.also {
            UNLog.d(
                TAG,
                "makeDedicatedRequest -> contentType: $it"
            )
        }

        headers.forEach {
            UNLog.d(
                TAG,
                "makeDedicatedRequest -> headers: " + it.key + " > " + it.value
            )
        }

        // The flags are OR-ed into one bitmask only for this log line. For example, flags with
        // values 1 and 4 fold to 5, printed as 101.
        if (requestData.attributes.contains(UNetFlagsAttributes)) {
            requestData.attributes[UNetFlagsAttributes].fold(0L) { acc, flag ->
                acc or flag.value
            }.also { value ->
                UNLog.d(
                    TAG,
                    "makeDedicatedRequest -> flags: ${value.toString(2)}, ${UNetFlags.toString(value)}"
                )
            }
        }

        val flags = if (requestData.attributes.contains(UNetFlagsAttributes)) {
            requestData.attributes[UNetFlagsAttributes]
        } else {
            setOf<UNetFlags>()
        }

        // Only a positive length gets an upload channel, with bufferLimit as its rewind size. A
        // zero or unknown length sends no body.
        val contentChannel = if (contentLength > 0) {
            ContentWriteChannel(
                contentLen = contentLength,
                rewindSize = bufferLimit
            )
        } else {
            null
        }

        val requestBuilder = HttpRequest.Builder().run {
            url(requestData.url.toString())
            addHeaders(headers)
            connectTimeout(connectTimeout)
            readTimeout(readTimeout)
            method(requestData.method.value)
            contentChannel?.let { upload(it, contentLength) }
            applyUNetFlags(this, flags)
            this
        }
        val request = requestBuilder.build()

        // withContext does not return until every coroutine launched inside it, including the body
        // writer, has finished.
        return withContext(context) {
            try {
                if (contentChannel != null) {
                    // The writer is launched before the request is enqueued and runs alongside it,
                    // filling the channel that the upload reads from.
                    writeBody(
                        requestId = requestId,
                        requestData = requestData,
                        contentChannel = contentChannel,
                        dispatcher = Dispatchers.IO
                    )
                }

                val response = requestWithAsync(request)
                // A response that arrives carrying a nonzero error code is still turned into a
                // NETWORK_ERROR with that code.
                if (response.error().errorCode() != 0) {
                    val error = response.error()
                    throw UHttpException(
                        msg = error.message ?: "",
                        type = UHttpError.NETWORK_ERROR,
                        code = error.errorCode()
                    )
                }

                val body = response.responseBody()!!
                val contentStream = body.asyncBodyStream()

                val rawHeaders = response.headers().toMap()
                // If gzip is listed as an encoding, it is removed from the list and Content-Length
                // is dropped. The headers handed to Ktor then name neither gzip nor a length.
                if (rawHeaders.containsKey("Content-Encoding")) {
                    val encListRes = rawHeaders["Content-Encoding"]!!
                    if (encListRes.contains("gzip")) {
                        encListRes.remove("gzip")
                        rawHeaders.remove("Content-Length")
                    }
                }

                val status = HttpStatusCode.fromValue(response.statusCode())
                // A protocol string from the connection info that fails to parse falls back to
                // HTTP/1.1.
                val connectionInfo = try {
                    HttpProtocolVersion.parse(response.connectionInfo())
                } catch (e: Throwable) {
                    HttpProtocolVersion.HTTP_1_1
                }

                val httpResponseHeaders = HeadersBuilder().run {
                    rawHeaders.forEach { (k, vList) ->
                        vList.forEach { append(name = k, value = it) }
                    }
                    build()
                }

                val responseBodyChannel = BodyReadChannel(contentStream)
                // When the request carries a response adapter, its result replaces the raw channel
                // as the response body. Otherwise the BodyReadChannel is returned as it is.
                val transformed = requestData.attributes.getOrNull(ResponseAdapterAttributeKey)
                    ?.adapt(
                        requestData,
                        status,
                        httpResponseHeaders,
                        responseBodyChannel,
                        requestData.body,
                        context
                    )

                return@withContext HttpResponseData(
                    statusCode = status,
                    requestTime = requestTime,
                    headers = httpResponseHeaders,
                    version = connectionInfo,
                    body = transformed ?: responseBodyChannel,
                    callContext = context
                )
            } catch (e: UHttpException) {
                // A UHttpException, from an error code or from requestWithAsync, is logged and
                // rethrown unchanged, so its code and type survive.
                UNLog.e(
                    TAG,
                    "execute error: ${e.message} ${e.code} ${e.type}"
                )
                throw e
            } catch (e: Throwable) {
                // Any other error is logged and rewrapped as an UNKNOWN UHttpException without a
                // code, so callers only ever see UHttpException.
                UNLog.e(
                    TAG,
                    "execute error: ${e.message}"
                )
                throw UHttpException(
                    msg = e.message ?: "",
                    type = UHttpError.UNKNOWN
                )
            }
        }
    }

    /**
     * Bridges the callback API to a suspend call. The callback is installed before enqueue, so no
     * result can be missed. onFailure fails the deferred with a NETWORK_ERROR carrying the native
     * error code, and onResponse completes it with the response.
     */
    private suspend fun requestWithAsync(
        request: HttpRequest
    ): HttpResponse {
        val responseDeferred = CompletableDeferred<HttpResponse>()
        request.setCallback(object : HttpSimpleCallback() {
            override fun onFailure(
                request: HttpRequest,
                exception: HttpException
            ) {
                responseDeferred.completeExceptionally(
                    UHttpException(
                        msg = exception.message ?: "",
                        type = UHttpError.NETWORK_ERROR,
                        code = exception.errorCode()
                    )
                )
            }

            override fun onResponse(request: HttpRequest, response: HttpResponse) {
                responseDeferred.complete(response)
            }
        }
        )
        return try {
            request.enqueue(HttpRequestMode.STREAM_ASYNC)
            responseDeferred.await()
        } catch (e: Throwable) {
            // If the waiting coroutine is cancelled, the native request is cancelled as well. The
            // cancellation is then rethrown wrapped as UNKNOWN.
            if (e is CancellationException) request.cancel()
            if (e is UHttpException) {
                UNLog.trace(
                    TAG,
                    "requestWithAsync error: ${e.message} ${e.code} ${e.type}"
                )
                throw e
            }
            UNLog.trace(TAG, "requestWithAsync error: ${e.message}")
            throw UHttpException(
                msg = e.message ?: "",
                type = UHttpError.UNKNOWN
            )
        }
    }

    /** The request's headers merged with its body's content headers (Content-Type, Content-Length ...), as Ktor engines send them. */
    @OptIn(InternalAPI::class)
    private fun mergeRequestHeaders(requestData: HttpRequestData): Headers = Headers.build {
        mergeHeaders(requestData.headers, requestData.body) { key, value -> append(key, value) }
    }

    /**
     * Starts copying the request body into [contentChannel] on [dispatcher]; the channel is closed when the body is
     * written, or cancelled with the error that stopped it (the upload then fails).
     */
    private fun CoroutineScope.writeBody(
        requestId: String,
        requestData: HttpRequestData,
        contentChannel: ContentWriteChannel,
        dispatcher: CoroutineDispatcher,
    ) {
        launch(dispatcher) {
            try {
                // Byte-array bodies are written in one call and read-channel bodies are copied.
                // Write-channel bodies write themselves. Any other body kind writes nothing before
                // the channel is closed.
                when (val body = requestData.body) {
                    is OutgoingContent.ByteArrayContent -> contentChannel.writeFully(body.bytes())
                    is OutgoingContent.ReadChannelContent -> body.readFrom().copyTo(contentChannel)
                    is OutgoingContent.WriteChannelContent -> body.writeTo(contentChannel)
                    else -> Unit
                }
                contentChannel.flushAndClose()
            } catch (e: Throwable) {
                UNLog.e(TAG, "writeBody error, id: $requestId, ${e.message}")
                // Every Throwable, cancellation included, ends here, so the launched coroutine
                // never fails the enclosing scope.
                contentChannel.cancel(e)
            }
        }
    }

    private const val TAG = "UNetEngine"
}
