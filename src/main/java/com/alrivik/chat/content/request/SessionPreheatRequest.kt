/*
 * Holds the ids of one preheat call; prefetchReqId becomes the body's prefetch_req_id.
 */
package com.alrivik.chat.content.request

data class SessionPreheatRequest(
    val requestId: String,
    val bizId: String,
    val sessionId: String,
    val prefetchReqId: String?,
)
