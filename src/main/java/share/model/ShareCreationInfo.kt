/*
 * Serializable record of a creation task's identifiers, status, timestamps and optional input
 * snapshot, with every field given a default so missing keys still decode.
 */
package share.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.share.model.ShareCreationInfo")
data class ShareCreationInfo(
    val eventId: String = "",
    val finishedAt: String = "",
    val createdAt: String = "",
    val taskTitle: String = "",
    val taskId: String = "",
    val status: String = "",
    val creationSnapshot: ImageTaskInput? = null,
) {
    companion object
}
