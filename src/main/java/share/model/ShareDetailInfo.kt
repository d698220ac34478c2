package share.model

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.share.TextEllipsizer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Details of one created share as the share service returns them (share info query), and as the
 * share center rebuilds them from a ShareDetails record before handing them to a share channel.
 */
@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.share.model.ShareDetailInfo")
data class ShareDetailInfo(

    @SerialName("share_id")
    val shareId: String = "",

    @SerialName("title")
    val title: String = "",

    @SerialName("share_url")
    val shareUrl: String = "",

    @SerialName("url_type")
    val urlType: String = "",

    @SerialName("expired_type")
    val expiredType: String = "",

    @SerialName("expired_at")
    val expiredAt: String = "",

    @SerialName("expired_days")
    val expiredDays: Int = 0,

    @SerialName("partial_violation")
    val isPartialViolation: Boolean = false,

    @SerialName("passcode")
    val passcode: String = "",

    @SerialName("pwd_id")
    val pwdId: String = "",

    @SerialName("created_at")
    val createdAt: String = "",

    @SerialName("updated_at")
    val updatedAt: String = "",

    @SerialName("first_file")
    val firstFile: FileModel? = null,

    @SerialName("file_num")
    val fileNum: Int = 0,

    @SerialName("thumbnail")
    val thumbnail: String = "",

    @SerialName("size")
    val size: Long = 0,

    /** 3 is an album share (pictures and videos counted apart). */
    @SerialName("share_type")
    val shareType: Int = 0,

    @SerialName("pic_total")
    val picTotal: Int = 0,

    @SerialName("video_total")
    val videoTotal: Int = 0,

    @SerialName("custom_plan_id")
    val customPlanId: String = "",

    @SerialName("custom_command_pre_char")
    val customCommandPreChar: String = "",

    @SerialName("is_share_write_user")
    val isShareWriteUser: Boolean = false,

    @SerialName("extent_info")
    val extentInfoModel: ShareExtentInfoModel? = null,

    /** Set on the client when AI image files were counted out of fileNum. */
    val aiOpsFileInfo: Boolean = false,

    /** Set on the client from the task result's share_multi_link. */
    val hasMultiShareLink: Boolean = false,

    /** Set on the client from the task result's "share" object (the creation record of the share). */
    val creationSnapShot: ShareCreationInfo? = null,
) {

    /** Title as shown in the share text and used as the token title: middle-ellipsized when long. */
    val displayTitle: String
        get() = TextEllipsizer.truncateMiddle(title, TITLE_MAX_WIDTH, TITLE_TAIL_WIDTH, true)

    /** displayTitle in corner brackets, as the copied share text quotes it. */
    val bracketedTitle: String
        get() = "「$displayTitle」"

    /** Shorter form for album titles, which stand in 《》 before the counts. */
    val abbreviatedTitle: String
        get() = TextEllipsizer.truncateMiddle(title, ALBUM_TITLE_MAX_WIDTH, TITLE_TAIL_WIDTH, true)

    companion object {
        // GUESS: widths (CJK characters count 2) not found in the tree.
        private const val TITLE_MAX_WIDTH = 40
        private const val ALBUM_TITLE_MAX_WIDTH = 20
        private const val TITLE_TAIL_WIDTH = 4
    }
}

