package share.model

import kotlinx.serialization.Serializable

/**
 * The "card" object in the metadata of a delete / retry call on share tasks, decoded by
 * DelOrRetryTaskResponse. No caller reads a field of it yet, so none is declared; primaryStore
 * ignores the unknown keys.
 */
@Serializable
class WelleVex2CloseClickListener
