/*
 * Parsed server reply; @Keep preserves its fields for fastjson's reflective parsing.
 */
package com.alrivik.chat.content.request

import androidx.annotation.Keep

@Keep
data class SessionPreheatResponse(
    var status: String? = null,
    var code: String? = null,
    var data: String? = null,
    var message: String? = null,
)
