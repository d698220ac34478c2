/*
 * Builds a Ktorfit instance on an HTTP client whose HttpSend interceptor rewrites query
 * parameters, sends each request with at most one retry, and reports start and end statistics.
 * createKtorfit passes retry off and timeout 0 to createHttpClient. For each request, the
 * interceptor sets a fixed parameter and merges parameters from AppInfo.getUrlParams. It then
 * fires a start event and executes the request. A finally block logs the outcome and tracks the
 * code, error, retry flag and elapsed time, whether or not the call threw.
 */
package com.bririlin.kmp.base.net.ktorfit

import account.AccountFacade
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpServiceLocator
import de.jensklingenberg.ktorfit.converter.e_2
import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import app.logging2.AppLogger
import app.logging2.Logger2
import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.internal.InternalKtorfitApi as KtorfitInternal
import airship.callback.StatDispatcher

@OptIn(KtorfitInternal::class)
internal suspend fun createKtorfit() = Ktorfit.Builder().run {
    // With retry off, each request is sent once, and any exception propagates after it is
    // reported.
    httpClient(createHttpClient(false, 0))
    converterFactories(
        FormUrlEncodedConverterFactory(),
        e_2(),
        KtorfitResponseConverterFactory()
    )
    build()
}

internal suspend fun createHttpClient(
    retry: Boolean = true, timeoutMills: Long = 0
): HttpClient {
    return com.bririlin.kmp.base.net.createHttpClient(timeoutMills).apply {
        plugin(HttpSend).intercept { request ->
            request.url.parameters.set("uc_param_str", "utkpcglblilsgpgigsosntfrvesvchlodndslnmeodprmimtxs")
            val urlQueryParams = AppInfo.getUrlParams(request.url.buildString())
            with (request.url) {
                urlQueryParams.forEach { (key, value) ->
                    if (key == null || key == "uc_param_str" || key == "chid") return@forEach
                    parameters.set(key.toString(), value?.toString() ?: "")
                }
            }
            // call stays null if every attempt throws, so the finally block then reports code -1.
            var call: HttpClientCall? = null
            var error = ""
            var isDouble = false
            val start = System.currentTimeMillis()
            val chid = request.url.parameters.get("chid")
            val path = request.url.build().encodedPath
            val host = request.url.host
            StatDispatcher.instance.onEvent("ktorfit_common_api_request_start", mutableMapOf(
                "ev_ct" to "visual",
                "chid" to chid,
                "path" to path,
                "user_id" to AccountFacade.instance.getUid(),
                "kp" to (AccountFacade.instance.getSessionId() ?: ""),
                "host" to (host ?: ""),
                "connected" to if (HttpServiceLocator.netService.isConnected()) "1" else "0",
                "c_time" to System.currentTimeMillis().toString()
            ))
            try {
                // With retry enabled, a failed request or a status outside 100..399 is sent once more
                try {
                    call = execute(request)
                    // Example: a 503 with retry on sends the request again and keeps only the
                    // second response, even if it also fails.
                    if (call.response.status.value !in 100..399 && retry) {
                        isDouble = true
                        call = execute(request)
                    }
                } catch (e: Throwable) {
                    error = e.message ?: ""
                    // Without retry, the first exception is rethrown after error is recorded for
                    // the finally block.
                    if (!retry) throw e
                    isDouble = true
                    try {
                        call = execute(request)
                    } catch (retryError: Exception) {
                        error = retryError.message ?: ""
                        throw retryError
                    }
                }
            } finally {
                // Success is judged as a code in 100..399, so -1 counts as a failure.
                val code = call?.response?.status?.value ?: -1
                val end = System.currentTimeMillis()

                Logger2.log(AppLogger, "NETLOG", "Ktorfit request end! code:$code msg:$error cost:${end - start} connect:${HttpServiceLocator.netService.isConnected()}")
                KtorfitAnalytics.INSTANCE.trackRequestEnd(
                    chid,
                    path,
                    host,
                    isDouble,
                    code,
                    error,
                    code in 100..399,
                    end - start
                )
            }
            call
        }
    }
}
