/*
 * Pairs an optional TaskState with a pwdId string; state defaults to null, pwdId to empty.
 */
package share.model

import com.bririlin.kmp.kmp_clouddrive.share.TaskState

data class ShareResultInfo(val state: TaskState? = null, val pwdId:String = "")
