package com.bririlin.kmp_ai_studio.create

import java.util.ArrayList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serialized and printed under the name ASCreateRecommendTitle
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.create.ASCreateRecommendTitle")
data class PromptSection(
    val logout: ArrayList<ASCreateRecommendText>? = null,
    val login: ArrayList<ASCreateRecommendText>? = null
) {
    /**
     * Either list may be missing from input and then stays null, which the printed text shows as
     * null.
     */
    override fun toString(): String = "ASCreateRecommendTitle(logout=$logout, login=$login)"

    /** The texts for a signed-in user. */
    val loginTips: ArrayList<ASCreateRecommendText>? get() = login

    /** The texts for a guest (signed out). */
    val guestTips: ArrayList<ASCreateRecommendText>? get() = logout
}
