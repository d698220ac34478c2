/*
 * Serializable pair of nullable activity code and title, both defaulting to null.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

@Serializable
class ASHomeIdeaTemplateActInfo(
    var actCode: String? = null,
    var actTitle: String? = null
) {

}
