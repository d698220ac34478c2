/*
 * Decodes a root template plus a list of templates; either is null when its key is absent.
 */
package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import kotlinx.serialization.Serializable

@Serializable
data class SameNoteListData(
    val root: ASHomeIdeaTemplateData? = null,
    val items: List<ASHomeIdeaTemplateData>? = null
) {
    companion object
}
