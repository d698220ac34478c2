package com.bririlin.kmp.base.net

/**
 * A [HttpCallback2] for JSON GET requests: a 200 answer goes to [onJsonSuccess] with its body
 * text, any other status or a transport failure to [onJsonFailed].
 */
interface JsonHttpClientCallback : HttpCallback2 {
    fun onJsonSuccess(p0: Int, p1: String?)

    fun onJsonFailed(p0: Int, p1: String?)

    override fun onResponse(response: HttpResponse) {
        if (response.httpCode == 200) {
            onJsonSuccess(response.httpCode, response.jsonData)
        } else {
            onJsonFailed(response.httpCode, "HTTP error: ${response.httpCode}")
        }
    }

    override fun onFailure(code: Int, message: String?) {
        onJsonFailed(code, message)
    }
}
