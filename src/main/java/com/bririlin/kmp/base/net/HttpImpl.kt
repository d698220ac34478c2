/*
 * Implements HttpClient2 on top of the Http request builder. When a timeout argument is null, it
 * uses 15000 ms to connect and 25000 ms to read, and it copies the caller's headers into a new
 * HashMap for each request. The suspend methods call execute() inside Dispatchers.IO and wrap the
 * status, body, headers and error into an HttpResponse. postWithCallback instead enqueues the
 * request and reports through CallbackAdapter.
 */
package com.bririlin.kmp.base.net

import com.alibaba.fastjson.JSON
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.quick.Http
import com.uc.base.net.unet.upload.MultipartBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HttpImpl : HttpClient2 {

    override suspend fun post(
        url: String,
        jsonParams: Map<String, Any>,
        headers: Map<String, String>,
        connectTimeOut: Int?,
        readTimeout: Int?
    ): HttpResponse {
        // The map is serialized on the caller's dispatcher, before the switch to IO, and
        // toByteArray encodes it as UTF-8.
        val requestJson = JSON.toJSONString(jsonParams)
        return withContext(Dispatchers.IO) {
            val response = Http.post(url, requestJson.toByteArray(), "application/json").connectTimeout(connectTimeOut ?: 15000).readTimeout(readTimeout ?: 25000).addHeaders(HashMap(headers)).execute()
            // The library's error is passed through as is, so callers should check error as well
            // as httpCode.
            HttpResponse(httpCode =  response.statusCode(), data = response.data(), headers = response.headers().toMap(), error = response.error())
        }
    }

    override suspend fun get(url: String, headers: Map<String, String>, connectTimeOut: Int?, readTimeout: Int?): HttpResponse {
        return withContext(Dispatchers.IO) {
            // The GET still declares a JSON content type even though it sends no body.
            val response = Http.get(url).contentType("application/json").connectTimeout(connectTimeOut ?: 15000).readTimeout(readTimeout ?: 25000).addHeaders(HashMap(headers)).execute()
            HttpResponse(httpCode =  response.statusCode(), data = response.data(), headers = response.headers().toMap(), error = response.error())
        }
    }

    override suspend fun postBytes(
        url: String,
        body: ByteArray?,
        headers: Map<String, String>,
        connectTimeOut: Int?,
        readTimeout: Int?
    ): HttpResponse {
        return withContext(Dispatchers.IO) {
            // The body is sent without serialization and may be null, still labelled as JSON.
            val response = Http.post(url, body, "application/json").connectTimeout(connectTimeOut ?: 15000).readTimeout(readTimeout ?: 25000).addHeaders(HashMap(headers)).execute()
            HttpResponse(httpCode = response.statusCode(), data =  response.data(), headers = response.headers().toMap(), error = response.error())
        }
    }

    /**
     * Without override this is reachable only through the HttpImpl type, and headers come last
     * here, unlike in the other methods.
     */
    public suspend fun postMultipartBody(
        url: String,
        bodyBuilder: MultipartBody.Builder,
        connectTimeOut: Int?,
        readTimeout: Int?,
        headers: Map<String, String>
    ): HttpResponse {
        return withContext(Dispatchers.IO) {
            // No content type string is passed here, unlike the other posts.
            val response = Http.post(url, bodyBuilder.build()).connectTimeout(connectTimeOut ?: 15000).readTimeout(readTimeout ?: 25000).addHeaders(HashMap(headers)).execute()
            HttpResponse(httpCode =  response.statusCode(), data =  response.data(), headers = response.headers().toMap(), error = response.error())
        }
    }

    override fun postWithCallback(
        url: String,
        params: Map<String, Any>,
        headers: Map<String, String>,
        connectTimeoutMs: Int?,
        readTimeoutMs: Int?,
        callback: HttpCallback2
    ) {
        // enqueue returns at once, and results arrive later on the adapter.
        val jsonString = JSON.toJSONString(params)
        Http.post(url, jsonString.toByteArray(), "application/json")
            .connectTimeout(connectTimeoutMs ?: 15000)
            .readTimeout(readTimeoutMs ?: 25000)
            .addHeaders(HashMap(headers))
            .enqueue(CallbackAdapter(callback))
    }
    private class CallbackAdapter(private val callback: HttpCallback2) : com.uc.base.net.unet.HttpSimpleCallback() {
        override fun onResponse(request: HttpRequest, response: com.uc.base.net.unet.HttpResponse) {
            callback.onResponse(HttpResponse(httpCode = response.statusCode(), data = response.data(), headers = response.headers().toMap(), error = response.error()))
        }

        override fun onFailure(request: HttpRequest, e: HttpException) {
            // Failures reach the callback as the exception's errorCode and message, never as an
            // HttpResponse.
            callback.onFailure(e.errorCode(), e.message)
        }
    }
}
