package com.bririlin.kmp.base.net

/**
 * A [HttpCallback2] that hands a POST answer on as status and body text: a 200 answer goes to
 * [onSuccess], any other status or a transport failure to [onFailed].
 */
interface DefaultHttpClientCallback : HttpCallback2 {
    fun onSuccess(p0: Int, p1: String?)

    fun onFailed(p0: Int, p1: String?)

    override fun onResponse(response: HttpResponse) {
        if (response.httpCode == 200) {
            onSuccess(response.httpCode, response.jsonData)
        } else {
            onFailed(response.httpCode, "HTTP error: ${response.httpCode}")
        }
    }

    override fun onFailure(code: Int, message: String?) {
        onFailed(code, message)
    }
}
