package reco

import kotlinx.serialization.Serializable

/**
 * A text suggestion from the idea recommendation service: the text shown on the card and the prompt
 * it puts into the generation input.
 */
@Serializable
data class RecoTextItem(
    val text: String? = null,
    val prompt: String? = null,
)
