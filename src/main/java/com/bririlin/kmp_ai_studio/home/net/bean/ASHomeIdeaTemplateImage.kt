/*
 * Kotlinx-serializable image record holding four URL variants plus height and width; every field
 * defaults to null, so absent keys decode without error.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

@Serializable
class ASHomeIdeaTemplateImage(
    var url: String? = null,
    var downloadUrl: String? = null,
    var thumbnailUrl: String? = null,
    var previewUrl: String? = null,
    var height: Int? = null,
    var width: Int? = null,
)
