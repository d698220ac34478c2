/*
 * Holds one page of user search results: a more-results flag, a snapshot id and the matched users.
 */
package com.bririlin.kmp_ai_studio.search.bean

import kotlinx.serialization.Serializable

@Serializable
data class ASSearchUsers(
    /**
     * 是否有更多搜索结果
     */
    val hasMore: Boolean? = null,
    val snapshotId: String? = null,
    val items: List<ASSearchUserInfo>? = null,
)
