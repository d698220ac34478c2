/*
 * Builds a BIZ-type trace context from a chat window's session and biz keys, and reads a BizId
 * from a URL's biz_id and agent_id parameters.
 */
package com.alrivik.chat

import com.alrivik.chat.config.BizId
import com.alrivik.chat.trace.TraceContext
import com.alrivik.chat.trace.Type
import com.ucweb.common.util.network.URLUtil

fun ChatWindowContext.createTraceContext(): TraceContext {
    return TraceContext(sessionId, Type.BIZ, biz.bizKey, biz.agentKey)
}

fun parseBizFromUrl(url: String): BizId? {
    val bizId = URLUtil.n(url, "biz_id")
    val agentId = URLUtil.n(url, "agent_id")
    // No biz id yields null; a missing agent id becomes an empty string instead.
    if (bizId == null) {
        return null
    }
    return BizId(bizId, agentId ?: "")
}
