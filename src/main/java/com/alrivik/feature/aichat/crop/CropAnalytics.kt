/*
 * Builds ordered page parameters: a fixed page type plus the state's chat entry.
 */
package com.alrivik.feature.aichat.crop

fun buildPageParams(state: CropState): Map<String, String> {
    return LinkedHashMap<String, String>().apply {
        put("page_type", "1")
        put("chat_entry", state.chatEntry)
    }
}
