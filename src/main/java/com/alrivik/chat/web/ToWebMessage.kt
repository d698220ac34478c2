/*
 * Wraps an outgoing event and its data, with a page id, into the JSON shape sent to the web page.
 */
package com.alrivik.chat.web

import org.json.JSONObject

data class ToWebMessage(
    val event: String,
    val data: JSONObject,
    var pageId: String = ""
) {
    fun toJson(): JSONObject {
        return JSONObject().also {
            it.put("page_uuid", pageId)
            it.put("event", event)
            it.put("data", data)
        }
    }
}
