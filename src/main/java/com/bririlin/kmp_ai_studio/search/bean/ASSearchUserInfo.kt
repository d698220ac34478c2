/*
 * Serializable user profile from search; every field is nullable with a null default, so payloads
 * missing any key still decode.
 */
package com.bririlin.kmp_ai_studio.search.bean

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import kotlinx.serialization.Serializable

@Serializable
data class ASSearchUserInfo(
    val name: String? = null,
    val creatorId: String? = null,
    val avatar: String? = null,
    val redirectUrl: String? = null,
    val labelInfo: ASSearchLabelInfo? = null,
    val articleCount: Int? = null,
    val fansCount: Int? = null,
    val role: String? = null,
    var isFollowed: Boolean? = null,
    val articles: MutableList<ASHomeIdeaTemplateData>? = null
) {
    companion object
}
