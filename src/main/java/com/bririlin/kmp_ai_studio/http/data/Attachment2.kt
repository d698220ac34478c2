package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One input of a generation task: an image or material, and where it came from. The JSON keys
 * are those of [Attachment]; every field is optional when decoding.
 */
@Serializable
data class Attachment2(
    var image: Image2? = null,
    @SerialName("material_id")
    var materialId: String? = null,
    var type: String? = null,
    var source: String? = null,
    @SerialName("source_id")
    var sourceId: String? = null
)
