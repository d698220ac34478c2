/*
 * A serializable page of search result items with hasMore and snapshotId, where every field
 * defaults to null.
 */
package com.bririlin.kmp_ai_studio.search.bean

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import kotlinx.serialization.Serializable

@Serializable
data class ASSearchArticles(
    val hasMore: Boolean? = null,
    val snapshotId: String? = null,
    val items: List<ASHomeIdeaTemplateData>? = null
    )
