/*
 * Wraps one optional recommended text; a missing text field decodes to null.
 */
package com.bririlin.kmp_ai_studio.create

import kotlinx.serialization.Serializable

@Serializable
data class ASCreateRecommendText(val text: String? = null){
    companion object
}
