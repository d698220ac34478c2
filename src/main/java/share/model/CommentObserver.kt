package share.model

import kotlinx.serialization.json.JsonElement

/**
 * The task_resp part of a synchronous share creation: the inner call's success flag, code, message
 * and status, with data kept as the raw JSON of the task result (share_id, share, ...).
 */
data class CommentObserver(
    val isSuccess: Boolean,
    val errCode: Int,
    val message: String,
    val status: Int?,
    val data: JsonElement?,
)
