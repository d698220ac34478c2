/*
 * Pairs a share's details with a tm value as a serializable Shareable record; tm falls back to
 * zero when missing.
 */
package share.model

import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.share.model.ShareAccessRecordModel")
data class ShareAccessRecordModel(
    val share: ShareDetails,
    val tm: Long = 0,
) : Shareable {
    companion object
}
