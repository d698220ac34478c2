package share.model

import kotlinx.serialization.Serializable

/**
 * The data object of a delete / retry call on share tasks (/1/clouddrive/task/status), decoded by
 * DelOrRetryTaskResponse. No caller reads a field of it yet, so none is declared; primaryStore
 * ignores the unknown keys.
 */
@Serializable
class WelleVex2LayoutCallback
