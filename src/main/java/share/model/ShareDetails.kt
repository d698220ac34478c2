package share.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data class, share model
 *
 * @param "share_id" 	Share ID
 * @param "title" 	    Title of sharing
 * @param "share_url" 	Url of sharing
 * @param "url_type" 	Url type
 * @param "expired_type" 	Expired type
 * @param "passcode" 	password of sharing
 * @param "pwd_id" 	Token of sharing
 * @param "thumbnail" 	Thumbnail url
 * @param "audit_status" 	Audit status
 * @param "status" 	Status of sharing
 * @param "created_at" 	Create timestamp
 * @param "updated_at" 	Update timestamp
 * @param "expired_at" 	Expired timestamp
 * @param "expired_days" 	Valid period days
 * @param "first_file" 	information of first folder/file
 * @param "file_num" 	File number in the share
 * @param "author" 	information of user, required
 * @param "size" 	File size in the share
 */
@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.share.model.ShareDetails")
data class ShareDetails(

    @SerialName("share_id")
    val shareId:String = "",

    @SerialName("title")
    val title: String = "",

    @SerialName("share_url")
    val shareUrl: String = "",

    @SerialName("url_type")
    val urlType: Int = 0,

    @SerialName("expired_type")
    val expiredType: Int = 0,

    @SerialName("passcode")
    val passcode: String = "",

    @SerialName("pwd_id")
    val pwdId: String = "",

    @SerialName("thumbnail")
    val thumbnail: String = "",

    @SerialName("audit_status")
    val auditStatus: Int = 0,

    @SerialName("status")
    val status: Int = 0,

    @SerialName("created_at")
    val createdAt: Long = 0,

    @SerialName("updated_at")
    val updatedAt: Long = 0,

    @SerialName("expired_at")
    val expiredAt: Long = 0,

    @SerialName("expired_days")
    val expiredDays: Int = 0,

    @SerialName("first_file")
    val firstFile: FirstFile? = null,

    @SerialName("file_num")
    val fileNum: Int = 0,

    @SerialName("author")
    val author: Author,

    @SerialName("size")
    val size: Long = 0,
)
