/*
 * Describes one recommended creation template as a serializable value: mostly string settings,
 * plus an integer weight and a list of reference images.
 */
package com.bririlin.kmp_ai_studio.create

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx.serialization treats each field as optional and
 * decoding still succeeds when a field is missing.
 */
@Serializable
data class ASCreateRecommendTemplate(
    val templateType: String? = null,
    val templateRecommendPrompt: String? = null,
    val templatePrompt: String? = null,
    val templateStyleId: String? = null,
    val templateSizeId: String? = null,
    val templateFeature: String? = null,
    val templateClarity: String? = null,
    val useDialogMode: String? = null,
    val templateAutoPolishId: String? = null,
    val templateAutoAudio: String? = null,
    val templateDeepThink: String? = null,
    val templateWeight: Int? = null,
    val templateReferImage: ArrayList<ASCreateRecommendReferImage>? = null,
    val templateFirstImage: String? = null,
    val templateLastImage: String? = null,
    val linkUrl: String? = null
){
    companion object
}
