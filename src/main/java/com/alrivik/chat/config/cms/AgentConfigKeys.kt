/*
 * Builds a config cache key. For example, biz "x" and agent "y" give "chat_x_with_y_config".
 */
package com.alrivik.chat.config.cms

import com.alrivik.chat.config.BizId

private const val PREFIX = "chat_"
private const val INFIX = "_with_"
private const val SUFFIX = "_config"

internal fun buildCacheKey(bizId: BizId): String {
    return PREFIX + bizId.bizKey + INFIX + bizId.agentKey + SUFFIX
}
