package share.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @param "expired_timestamp" 	Expired timestamp
 * @param "meaning_link" 	Meaning link flag
 */
@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.share.model.ShareExtentInfoModel")
data class ShareExtentInfoModel(

    @SerialName("expired_timestamp")
    val expireAt:Long = 0,

    @SerialName("meaning_link")
    val isSemantic:Boolean = false
)
