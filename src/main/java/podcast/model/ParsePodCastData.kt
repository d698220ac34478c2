/*
 * Serializable data section of ParsePodCastModel, holding one nullable Album.
 */
package podcast.model

import kotlinx.serialization.Serializable

@Serializable
data class ParsePodCastData(
    val album: Album?
)
