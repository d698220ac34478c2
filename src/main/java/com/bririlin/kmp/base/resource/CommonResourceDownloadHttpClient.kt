/*
 * Builds GET requests for resource downloads on a lazily created Ktor client that is kept across
 * calls until close() releases it. get executes the request at once and returns the response,
 * while getStatement returns an unexecuted statement for the caller to run and may add UNet flags
 * when a CMS switch allows. A null return means no client was available.
 */
package com.bririlin.kmp.base.resource

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.net.createHttpClient
import io.ktor.client.HttpClient
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

/**
 * Holds one client at a time; get and getStatement reuse it until close() releases it.
 */
class CommonResourceDownloadHttpClient {
    private var client: HttpClient? = null

    // 关闭 HttpClient
    fun close() {
        client?.close()
        client = null
    }

    suspend fun get(url: String, headerMap: Map<String, String>): HttpResponse? {
        // The client is created on first use with the values 120000 and 60000, and after close()
        // the next call creates a new one.
        client = client ?: createHttpClient(120000L, 60000L)
        val httpClient = client ?: return null
        val requestBuilder =
            HttpRequestBuilder().apply {
                this.url(url)
                headerMap.forEach { (k, v) ->
                    headers.append(k, v)
                }
                method = HttpMethod.Get
            }
        val statement = HttpStatement(requestBuilder, httpClient)
        return statement.execute()
    }

    // 获取下载语句
    suspend fun getStatement(url: String, headerMap: Map<String, String>): HttpStatement? {
        client = client ?: createHttpClient(120000L, 60000L)
        val httpClient = client ?: return null
        val requestBuilder =
            HttpRequestBuilder().apply {
                this.url(url)
                headerMap.forEach { (k, v) ->
                    headers.append(k, v)
                }
                // Because the CMS parameter defaults to true, the UNet flags are set unless the
                // switch is explicitly turned off.
                if (CMSService.getParamBoolean("cms_as_download_unet_redirect", true)) {
                    setAttributes(UNetFlagsAttributeSetter())
                }
            }
        return HttpStatement(requestBuilder, httpClient)
    }
}
