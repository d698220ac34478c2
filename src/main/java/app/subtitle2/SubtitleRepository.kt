package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.model.ExternalSubtitleExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData

/**
 * External-subtitle service registered with the service locator and reached through
 * [ExternalSubtitleProxy]: parses a subtitle file name and matches external subtitles to a video.
 */
interface SubtitleRepository {
    fun isEnabled(): Boolean

    fun parseExternalSubtitleInfo(fileName: String): ExternalSubtitleExtraInfo

    fun matchSubtitles(
        subtitles: List<SubtitleInfo>,
        filename: String?,
        cell: VideoImportSubtitleData?
    ): List<SubtitleInfo>
}
