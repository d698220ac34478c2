/*
 * Serializable payload holding an optional templateId, null when the field is missing.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class ReportResponseData(
    val templateId: String? = null
)
