/*
 * Records one subtitle choice for a video, encoded with kotlinx.serialization; subtitleFileState
 * lives in the class body, so equals, hashCode and copy ignore it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class SubtitleHistoryData(
    var taskId: String? = null,
    var sourceLanguage: String? = null,
    var translateLanguage: String? = null,
    var subtitleIndex: Int? = null,
    var subtitleFid: String? = null,
    var curSubtitleType: Int? = null, // 1：内封，2：AI，3：外挂
    var fileName: String? = null,

    @Transient var userImportSubtitle: VideoImportSubtitleData? = null
) {
    /** State of the subtitle file, set through VideoSubtitleHistoryManager.updateSubtitleRecord. */
    var subtitleFileState: Int? = null

    /**
     * Omits file name, fid and the imported subtitle.
     */
    override fun toString(): String {
        return "SubtitleHistoryData(taskId=$taskId, $sourceLanguage->$translateLanguage)"
    }
}
