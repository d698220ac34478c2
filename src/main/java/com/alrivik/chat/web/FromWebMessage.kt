/*
 * Pairs an event name from the web page with its optional JSON payload.
 */
package com.alrivik.chat.web

import org.json.JSONObject

data class FromWebMessage(
    val event: String,
    val data: JSONObject?
)
