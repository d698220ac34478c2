/*
 * Describes a tag's icon, text, colors and corner radius as mutable nullable fields that
 * kotlinx.serialization fills from JSON, leaving absent keys null.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

@Serializable
class ASHomeIdeaTemplateTag(
    var iconUrl: String? = null,
    var text: String? = null,
    var textColor: String? = null,
    var labelColor: String? = null,
    var borderRadius: Int? = null,
    var labelColorType: String? = null,
    var labelColorItems: List<ASHomeIdeaTemplateLabelColorItem>? = null,
)
