/*
 * Describes one request job: a fresh UUID id unless one is given, a required path, and flags that
 * choose whether sug and function data are requested.
 */
package com.alrivik.chat.function

import java.util.UUID

data class RequestTask(
    // the id to represent this task
    val id: String = UUID.randomUUID().toString(),
    // storage
    val path: String,
    val url: String? = null,
    var resKey: String? = null,
    var compressPath: String? = null,
    // request
    var entry: String = "",
    var requestSug: Boolean = true,
    var requestFunction: Boolean = true,
    var bizId: String = "ai_chat"
)
