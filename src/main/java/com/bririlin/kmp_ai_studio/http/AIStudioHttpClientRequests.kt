package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.serializer
import network.RequestIdGenerator
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Sends one request the way deleteStudioAsset does (request config, url, parameters by execute
 * type, POST or GET by the config's method) and returns the body text of a 200 answer; any other
 * status fails with a NetworkException, a transport failure with an Exception carrying its message.
 * Null parameter values are not sent.
 */
suspend fun AIStudioHttpClient.requestJson(
    path: String,
    executeType: AIStudioHttpClient.ExecuteType,
    params: Map<String, Any?>,
    host: String? = null
): String = suspendCancellableCoroutine { continuation ->
    // A path the tree does not configure (empty) is not sent.
    if (path.isEmpty()) {
        continuation.resumeWithException(IllegalStateException("request path not configured"))
        return@suspendCancellableCoroutine
    }
    val chid = RequestIdGenerator.generate()
    val config = createRequestConfig(executeType, path, params, chid)
    val urlString = buildUrl(host ?: config.host, path, chid, config.urlParams)
    val requestParams: Map<String, Any?> = when (executeType) {
        AIStudioHttpClient.ExecuteType.POST_AS -> buildParams(chid, params)
        AIStudioHttpClient.ExecuteType.POST_COMMENT -> buildRequestParams(chid, params, config.sign.toString(), config.timestamp)
        AIStudioHttpClient.ExecuteType.POST_WST -> params
        else -> emptyMap()
    }
    val callback = object : HttpCallback2 {
        override fun onResponse(response: HttpResponse) {
            if (response.httpCode != 200) {
                continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
            } else {
                continuation.resume(response.jsonData.toString())
            }
        }

        override fun onFailure(code: Int, message: String?) {
            continuation.resumeWithException(Exception("chid: $chid $message"))
        }
    }
    if (config.httpMethod == "POST") {
        @Suppress("UNCHECKED_CAST")
        val body = requestParams.filterValues { it != null } as Map<String, Any>
        DefaultHttpClient.sendAsync(urlString, body, hashMapOf(), getConnectTimeout(), getReadTimeout(), callback)
    } else {
        DefaultHttpClient.getJsonAsync(urlString, hashMapOf(), getConnectTimeout(), getReadTimeout(), callback)
    }
}

/** Sends the request and decodes the answer into [T] with the app's JSON codec. */
suspend inline fun <reified T> AIStudioHttpClient.makeRequest(
    apiResponseType: AIStudioApiResponseType,
    path: String,
    executeType: AIStudioHttpClient.ExecuteType,
    params: Map<String, Any?>
): T {
    val body = requestJson(path, executeType, params)
    return ServiceLazyHolder.primaryStore.decodeFromString(serializer<T>(), body)
}

/** The same request under the name and argument names the data API calls it by. */
suspend inline fun <reified T> AIStudioHttpClient.execute(
    path: String,
    apiResponseType: AIStudioApiResponseType,
    contentMap: Map<String, Any?>,
    executeType: AIStudioHttpClient.ExecuteType
): T = makeRequest(apiResponseType, path, executeType, contentMap)

/** The same request under the name the topic fetch calls it by. */
suspend inline fun <reified T> AIStudioHttpClient.executeTopicList(
    path: String,
    params: Map<String, Any?>,
    responseType: AIStudioApiResponseType,
    executeType: AIStudioHttpClient.ExecuteType
): T = makeRequest(responseType, path, executeType, params)

/**
 * Posts parameter maps that may hold null values (as the request builders make them): null
 * entries are left out of the body.
 */
fun DefaultHttpClient.sendAsync(
    url: String,
    params: Map<String, Any?>,
    headers: Map<String, String>,
    connectTimeout: Int?,
    readTimeout: Int?,
    callback: HttpCallback2,
) {
    @Suppress("UNCHECKED_CAST")
    sendAsync(url, params.filterValues { it != null } as Map<String, Any>, headers, connectTimeout, readTimeout, callback)
}

/** The same request under the name and argument order the comment query calls it by. */
suspend inline fun <reified T> AIStudioHttpClient.getService(
    apiResponseType: AIStudioApiResponseType,
    executeType: AIStudioHttpClient.ExecuteType,
    params: Map<String, Any?>,
    path: String
): T = makeRequest(apiResponseType, path, executeType, params)

/** Sends a POST_AS request to [host] (instead of the configured one) and decodes the answer into [T]. */
suspend inline fun <reified T> AIStudioHttpClient.executePostAS(
    host: String,
    path: String,
    params: Map<String, Any?>,
    responseType: AIStudioApiResponseType
): T {
    val body = requestJson(path, AIStudioHttpClient.ExecuteType.POST_AS, params, host)
    return ServiceLazyHolder.primaryStore.decodeFromString(serializer<T>(), body)
}

/** Fetches the templates data from [host]; the payload stays a JSON element. */
suspend fun AIStudioHttpClient.executeTamplatesListToJsonObject(
    host: String,
    path: String,
    responseType: AIStudioApiResponseType
): TemplatesListResponse {
    val body = requestJson(path, AIStudioHttpClient.ExecuteType.POST_AS, emptyMap(), host)
    return ServiceLazyHolder.primaryStore.decodeFromString(TemplatesListResponse.serializer(), body)
}

/** The same request in the argument order of the resource fetches. */
suspend inline fun <reified T> AIStudioHttpClient.executeRequest(
    defaultPath: String,
    responseKind: AIStudioApiResponseType,
    payload: Map<String, Any?>,
    implicitExecuteType: AIStudioHttpClient.ExecuteType
): T = makeRequest(responseKind, defaultPath, implicitExecuteType, payload)

/** The same request in the argument order of the share fetch. */
suspend inline fun <reified T> AIStudioHttpClient.executeRequest(
    path: String,
    params: Map<String, Any?>,
    responseType: AIStudioApiResponseType,
    executeType: AIStudioHttpClient.ExecuteType
): T = makeRequest(responseType, path, executeType, params)
