package com.bririlin.kmp_ai_studio.create

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON with missing keys still decodes.
 */
@Serializable
internal class ASCreateRecommendPrompt(
    val pageTitle: PromptSection? = null,
    val template: ArrayList<ASCreateRecommendTemplate>? = null
) {
    /** The page title texts, as the create tab's recommend card names them. */
    val tips: PromptSection? get() = pageTitle

    /** The recommended prompt templates, as the create tab's recommend card names them. */
    val prompts: ArrayList<ASCreateRecommendTemplate>? get() = template
}
