/*
 * Wraps the recently imported subtitle records, serialized under the key import_subtitle_list;
 * toString reports only how many entries the list holds.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 最近导入的字幕列表数据
 */
@Serializable
data class UserImportSubtitleHistoryListData(
    @SerialName("import_subtitle_list") val listImportSubtitles: MutableList<UserImportSubtitleHistoryData>,
) {
    override fun toString(): String {
        return "UserImportSubtitleHistoryListData(size of listImportSubtitles=${listImportSubtitles.size},)"
    }
}
