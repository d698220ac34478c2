package sharedata

import com.bririlin.kmp.kmp_clouddrive.share.TaskState

/**
 * Outcome of a share task handed back to the share center's callers: the task state and, when a
 * share was created, its pwd_id (empty otherwise).
 */
data class ShareTaskResult(
    val state: TaskState,
    val pwdId: String = "",
)
