/*
 * Serializable search result holding optional user and article sections, each null when absent.
 */
package com.bririlin.kmp_ai_studio.search.bean

import kotlinx.serialization.Serializable

@Serializable
data class ASSearchListData(
    val users: ASSearchUsers? = null,
    val articles: ASSearchArticles? = null
) {
    companion object
}
