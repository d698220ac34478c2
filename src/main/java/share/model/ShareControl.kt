/*
 * Serializable pair of Long bounds for a share, both defaulting to zero when their keys are
 * absent.
 */
package share.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.share.model.ShareControl")
data class ShareControl(
    @SerialName("forbidden_from")
    val forbiddenFrom: Long = 0,
    @SerialName("forbidden_to")
    val expireTime: Long = 0,
) {
    companion object
}
