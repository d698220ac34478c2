/*
 * Holds one optional template image string, read through kotlinx.serialization. Equality, hashing
 * and toString depend only on templateImage, and url returns that same value.
 */
package com.bririlin.kmp_ai_studio.create

import kotlinx.serialization.Serializable

@Serializable
data class ASCreateRecommendReferImage(
    val templateImage: String? = null
)
{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ASCreateRecommendReferImage) return false

        if (templateImage != other.templateImage) return false

        return true
    }

    override fun hashCode(): Int {
        // A null image hashes to 0.
        return templateImage?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ASCreateRecommendReferImage(templateImage=$templateImage)"
    }

    /** The reference image's address (the template image). */
    val url: String? get() = templateImage
}
