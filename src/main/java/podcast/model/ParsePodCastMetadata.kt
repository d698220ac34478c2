/*
 * Serializable metadata section of ParsePodCastModel, carrying a nullable reqId string.
 */
package podcast.model

import kotlinx.serialization.Serializable

@Serializable
data class ParsePodCastMetadata(
    val reqId: String?
)
