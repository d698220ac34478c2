/*
 * Holds one subtitle track's metadata, as decoded from and encoded to JSON with
 * kotlinx.serialization using snake_case keys for the server fields. Fields marked Transient are
 * skipped both ways and keep their defaults after decoding. The display name depends on
 * subtitleType: type 4 asks aiInfo, and every other type asks PlayerSubtitleProxy. Both paths fall
 * back to statTitle when they return null.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import app.subtitle2.PlayerSubtitleProxy
import com.bririlin.kmp.kmp_clouddrive.video.model.response.SubtitleAIInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Transient properties must have defaults, and all of them do. visibleSubtitles nests further
 * SubtitleInfo objects, which are serialized recursively.
 */
@Serializable
data class SubtitleInfo(
    var fid: String? = null,
    @SerialName("file_name")
    var fileName: String = "",
    @SerialName("pdir_fid")
    var parentFid: String? = null,
    var category: Int = 0,
    @SerialName("file_type")
    var fileType: Int = 0,
    var status: Int = 0,
    var size: Long = 0L,
    @SerialName("format_type")
    var formatType: String? = null,
    @SerialName("file_source")
    var fileSource: String? = null,
    @SerialName("created_at")
    var createdAt: Long = 0L,
    @SerialName("updated_at")
    var updatedAt: Long = 0L,
    @kotlinx.serialization.Transient var downloadUrl: String? = null,
    @kotlinx.serialization.Transient var filePath: String = "",
    var md5: String? = null,
    var subtitleType: Int = 3,
    var displayType: Int = 2,
    var index: Int = -1,
    var language: String? = null,
    var title: String = "",
    var label: String? = null,
    var loadStartTime: Long = 0L,
    var subEncoding: String? = null,
    var isGraphic: Boolean = false,
    @kotlinx.serialization.Transient var settingInfo: SubtitleSettingInfo? = null,
    @kotlinx.serialization.Transient var aiInfo: SubtitleAIInfo? = null,
    var visibleSubtitles: List<SubtitleInfo> = emptyList(),
    var startUseTime: Long = 0L,
    var autoResume: Boolean = false,
    @kotlinx.serialization.Transient var externalExtraInfo: ExternalSubtitleExtraInfo? = null,
    var isUserAdd: Boolean = false,
    var inlineDisplayTitle: String? = null,
    val longStartTime: Long = 0L,
    // Whether this subtitle has been loaded into the player; ResetCurSubtitleReducer clears it so
    // a later load is not skipped.
    var isLoaded: Boolean = false,
) {
    // Uses fileName unless it is empty. For example, fileName "" with title "English" gives
    // "English".
    val statTitle: String
        get() = if (fileName.length > 0) fileName else title

    // Type 3 and the default branch run the same lookup, so only type 4 behaves differently.
    fun disPlayName(): String {
        if (subtitleType == 3) {
            return PlayerSubtitleProxy.getSubtitleText(this) ?: statTitle
        }
        if (subtitleType == 4) {
            val subtitleAIInfo = aiInfo
            return subtitleAIInfo?.getDisPlayName() ?: statTitle
        }
        return PlayerSubtitleProxy.getSubtitleText(this) ?: statTitle
    }

    // Matches the type-4 branch that disPlayName uses for AI subtitles.
    fun isAI(): Boolean = subtitleType == 4

    // Property form of isAI(), for callers that read it as a property.
    val isAI: Boolean @JvmName("isAIValue") get() = isAI()
}
