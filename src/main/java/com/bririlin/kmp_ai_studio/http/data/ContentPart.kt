/*
 * Holds one serializable content part with optional attachments, an image index and processes;
 * each defaults to null, so kotlinx serialization accepts input with those keys missing.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name ends in Function rather than ContentPart, and imageIndex is read and written
 * under the key image_index.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.http.data.Function")
public data class ContentPart(
    public var attachments: List<Attachment2>? = null,
    @SerialName("image_index") public val imageIndex: Int? = null,
    public val processes: List<Process>? = null,
) : Any() {
    // String form uses the serial class and field names.
    public override fun toString(): String =
        "Function(attachments=" + attachments + ", image_index=" + imageIndex + ", processes=" + processes + ")"
}
