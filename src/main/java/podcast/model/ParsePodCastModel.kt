/*
 * Serializable top-level model that pairs nullable code, msg and status values with its data and
 * metadata sections.
 */
package podcast.model

import kotlinx.serialization.Serializable

@Serializable
data class ParsePodCastModel(
    val code: Int?,
    val data: ParsePodCastData?,
    val metadata: ParsePodCastMetadata?,
    val msg: String?,
    val status: Int?
)
