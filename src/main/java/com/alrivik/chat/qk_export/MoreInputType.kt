/*
 * Maps four input options to the lowercase type strings they carry.
 */
package com.alrivik.chat.qk_export

enum class MoreInputType(val type: String) {
    CAPTURE("capture"),
    ALBUM("album"),
    DOCUMENT("document"),
    LIVE("live"),
}
