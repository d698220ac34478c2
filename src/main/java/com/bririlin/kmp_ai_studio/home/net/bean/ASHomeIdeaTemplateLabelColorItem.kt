package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * <pre>
 *
 * 类描述： Label color item: a color and its ratio.
 * </pre>
 */
@Serializable
class ASHomeIdeaTemplateLabelColorItem(
    var color: String? = null,
    var ratio: Float? = null,
)
