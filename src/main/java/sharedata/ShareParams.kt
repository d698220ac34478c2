package sharedata

import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import kotlinx.serialization.json.JsonElement
import share.model.PageStatInfo
import share.model.VirtualAllSelect

/**
 * What the share center is asked to share: the picked items (files, or access records when
 * isAccessRecord), the link validity, a virtual select-all, the page's stat info, whether the
 * share goes to a friend, the link type and the album's business extras (title, total, scene).
 */
data class ShareParams<T : Shareable>(
    val items: List<T> = emptyList(),
    val expiredType: ShareExpiredType,
    val selectAll: VirtualAllSelect<out Shareable>? = null,
    val statInfo: PageStatInfo? = null,
    val isFriend: Boolean = false,
    val shareType: Int = 0,
    val bizExtra: Map<String, JsonElement> = emptyMap(),
    val isAccessRecord: Boolean = false,
)
