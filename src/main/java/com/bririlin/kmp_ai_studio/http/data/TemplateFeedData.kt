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
}
