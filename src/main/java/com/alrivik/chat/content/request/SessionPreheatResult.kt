/*
 * Outcome returned to callers; code and message hold either server values or local error text.
 */
package com.alrivik.chat.content.request

import androidx.annotation.Keep

@Keep
data class SessionPreheatResult(
    var success: Boolean = false,
    var code: String? = null,
    var message: String? = null,
    var response: SessionPreheatResponse? = null,
)
