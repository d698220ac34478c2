package share.model

import kotlinx.serialization.Serializable

/**
 * What is known about the files of a share request that cannot be shared: a few of their names (for the message)
 * and how many failed.
 */
@Serializable
data class ImageTaskInput(
    val typicalFilenames: List<String> = emptyList(),
    val failedCount: Int = 0,
    /** How many AI images the share holds; QuaroZaHelper counts them out of the share's file number. */
    val count: Int = 0,
)
