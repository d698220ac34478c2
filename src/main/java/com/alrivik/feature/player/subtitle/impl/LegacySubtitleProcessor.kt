package com.alrivik.feature.player.subtitle.impl

import app.subtitle.SubtitleConfigReader
import app.subtitle2.SubtitleRepository
import com.bririlin.kmp.kmp_clouddrive.video.model.ExternalSubtitleExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import episode.regex.ExternalSubtitleMatcher

/**
 * The external-subtitle service served to the KMP player through ExternalSubtitleProxy: file names
 * are parsed and subtitles matched to the video by ExternalSubtitleMatcher.
 */
class LegacySubtitleProcessor : SubtitleRepository {
    override fun isEnabled(): Boolean = SubtitleConfigReader.isLoadExternalSubtitleEnable()

    override fun parseExternalSubtitleInfo(fileName: String): ExternalSubtitleExtraInfo =
        ExternalSubtitleMatcher.parseExtraInfo(fileName)

    override fun matchSubtitles(
        subtitles: List<SubtitleInfo>,
        filename: String?,
        cell: VideoImportSubtitleData?
    ): List<SubtitleInfo> = ExternalSubtitleMatcher.recommendSubtitles(subtitles, filename, cell)
}
