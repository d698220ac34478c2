/*
 * Holds one video series decoded by kotlinx.serialization from snake_case JSON keys, and derives
 * flags from its tag list and source.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.response

import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoUtil
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the JSON decode to these values; only
 * seriesName and platform accept null.
 */
@Serializable
data class SeriesInfo(
    @SerialName("series_id")
    val seriesId: String = "",
    @SerialName("series_name")
    val seriesName: String? = "",
    @SerialName("file_num")
    val fileNum: Int = 0,
    @SerialName("source")
    val source: String = "", //资源来源
    @SerialName("dir_fid")
    val dirFid: String = "",
    @SerialName("video_updated_at")
    val videoUpdatedAt: Long = 0,
    @SerialName("platform")
    val platform: String? = null,
    @SerialName("profile_tags")
    val profileTag: List<ProfileTag> = emptyList(),
    @SerialName("has_referer")
    val hasReferer: String = "",
) {

    // 是否有智能标签
    val hasSmartTag: Boolean
        get() = profileTag.isNotEmpty()

    fun isBackupSeries(): Boolean {
        // Uses string equality, so source must match a list entry exactly.
        return source in CloudVideoUtil.backupSourceList
    }

}
