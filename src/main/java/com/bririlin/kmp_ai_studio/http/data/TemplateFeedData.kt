package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so absent JSON keys still deserialize.
 */
@Serializable
data class TemplateFeedData(
    val upHasMore: Boolean? = null,
    val downHasMore: Boolean? = null,
    var needClientDedup: Boolean? = null,
    val templateList: List<ASHomeIdeaTemplateData>? = null,
) {
    /** The template list, under the name the feed requests read it by. */
    val list: List<ASHomeIdeaTemplateData>? get() = templateList

    /** The same list in the call form the detail page reads it by. */
    fun list(): List<ASHomeIdeaTemplateData>? = templateList

    /** Whether a next page (downwards) exists. */
    fun hasMore(): Boolean = downHasMore == true
}
