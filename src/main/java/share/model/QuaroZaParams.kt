/*
 * Serializable share request holding generic shareable items with their share type, origin flags,
 * URL and expiry. Read-only getters expose several fields under other names by returning the same
 * values.
 */
package share.model

import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.share.model.QuaroZaParams")
data class QuaroZaParams<T : Shareable>(
    // 共享类型
    val shareType: Int = 0,
    val list: List<T> = emptyList(),
    var statInfo: PageStatInfo? = null,
    @SerialName("virtualAllSelected")
    val virtualAllSelect: VirtualAllSelect<T>? = null,
    val bizExtra: Map<String, kotlinx.serialization.json.JsonElement> = emptyMap(),

    val isHasShareInfo: Boolean = false,

    val isFromMutual: Boolean = false,
    val shareUrl: String = "",
    val fromWhere: String = "",

    // 分享氛围有效期
    var expiredType: ShareExpiredType = ShareExpiredType.SEVEN_DAYS,
) {

    /**
     * True only for share type 3, so the default of 0 gives false.
     */
    fun isTypeThree(): Boolean = shareType == 3

    // Names the share center reads the same values under.
    val items: List<T> get() = list
    /**
     * Mirrors virtualAllSelect, which is serialized under the key virtualAllSelected.
     */
    val selectAll: VirtualAllSelect<T>? get() = virtualAllSelect
    val isFriend: Boolean get() = isFromMutual
    val isAccessRecord: Boolean get() = isHasShareInfo
}
