/*
 * Adds signing headers: the current time in milliseconds is the vCode, AccountFacade exchanges it
 * for a signature, and a missing session id or signature becomes an empty string.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository.request

class SignHeaderInterceptor : com.bririlin.kmp.base.net.HeadersCallback {
    override fun onHeaders(headers: MutableMap<String, String>) {
        val vCode = System.currentTimeMillis().toString()
        val sessionId = account.AccountFacade.getSessionId()
        val sign = account.AccountFacade.exchangeVCode(vCode)
        headers.putAll(
            mapOf(
                "X-U-KPS-WG" to (sessionId ?: ""),
                "X-U-VCODE" to vCode,
                "X-U-SIGN-WG" to (sign ?: "")
            )
        )
    }
}
