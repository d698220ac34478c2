/*
 * Serializable attachment that maps the JSON key material_id to materialId and defaults its type
 * to "image".
 */
package com.bririlin.kmp_ai_studio.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Attachment(
    @SerialName("material_id")
    var materialId: String? = null,
    var type: String? = "image",
    var image: Image? = null
)
