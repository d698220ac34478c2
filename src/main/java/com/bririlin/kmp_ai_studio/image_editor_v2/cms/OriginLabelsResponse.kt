/*
 * Wraps a served list of OriginLabel entries, deserialized from the JSON key origin_labels.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.cms

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OriginLabelsResponse(
    @SerialName("origin_labels")
    val originLabels: List<OriginLabel>,
)
