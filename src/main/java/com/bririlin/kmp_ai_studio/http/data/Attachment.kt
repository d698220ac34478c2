/*
 * Serializable attachment record whose mutable fields are all nullable and default to null when
 * absent.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class Attachment(
    var image: Image2? = null,
    var material_id: String? = null,
    var type: String? = null,
    var source: String? = null,
    var source_id: String? = null
)
