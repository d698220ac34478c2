/*
 * Builds GET requests for downloads on a Ktor client that is created anew for each request, after
 * the one kept from the previous call is closed. get executes the request at once and returns the
 * response. getStatement returns an unexecuted statement and may add a follow-redirect flag. Both
 * methods and close() share the single client field, so each request's client stays open only
 * until the next request or close().
 */
package com.bririlin.kmp_ai_studio.image_editor.download

import com.bririlin.kmp.base.cms.CMSService
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

internal class ASDownloadHttpClient {
    private var httpClient: io.ktor.client.HttpClient? = null

    companion object

    /**
     * Closes and clears the current client; a second call does nothing because the field is then
     * null.
     */
    fun close() {
        this.httpClient?.close()
        this.httpClient = null
    }

    suspend fun get(url: String, headers: Map<String, String>): HttpResponse? {


        // Each call builds a fresh client and overwrites the field, so only the latest client is
        // closed by close(). The previous client is closed before it is replaced.
        httpClient?.close()
        httpClient = com.bririlin.kmp.base.net.createHttpClient(
            requestTimeoutMillis = 120_000,
            connectTimeoutMillis = 60_000
        )

        val builder = HttpRequestBuilder()
        builder.url(url)

        headers.forEach { (key, value) ->
            builder.headers.append(key, value)
        }

        // The local val lets the client be used as non-null below; null is returned only if the
        // field is null at this point.
        val httpClient = this.httpClient ?: return null


        builder.apply {
            method = HttpMethod.Get
        }
        val httpStatement = HttpStatement(
            builder = builder,
            client = httpClient
        )

        // The response is returned to the caller while the client stays open; the next request or
        // close() shuts that client.
        return httpStatement.execute()
    }

    /**
     * Prepares the same request as get without running it, leaving the method at the builder's
     * default GET; the caller must execute it before another request or close() closes its client.
     */
    suspend fun getStatement(url: String, headers: Map<String, String>): HttpStatement? {

        this.httpClient?.close()
        this.httpClient = com.bririlin.kmp.base.net.createHttpClient(
            requestTimeoutMillis = 120_000,
            connectTimeoutMillis = 60_000
        )

        val builder = HttpRequestBuilder()
        builder.url(url)

        headers.forEach { (key, value) ->
            builder.headers.append(key, value)
        }

        val client = this.httpClient
        var httpStatement: HttpStatement? = null

        if (client != null) {
            // Redirects are followed unless the CMS parameter is set to false.
            val shouldFollowRedirect = CMSService.getParamBoolean("cms_as_download_unet_redirect", true)
            if (shouldFollowRedirect) {
                builder.setAttributes(FollowRedirectConfigurator()::invoke)
            }
            httpStatement = HttpStatement(
                builder = builder,
                client = client
            )
        }

        return httpStatement

    }

}
