package podcast.model

import kotlinx.serialization.Serializable

/**
 * The album object of a podcast parse answer (ParsePodCastData.album). Nothing in the tree reads
 * its fields yet, so it carries none; unknown keys are left to the decoder's settings.
 */
@Serializable
class Album
