/*
 * Builds flat string maps of subtitle statistics from a player item's subtitle state.
 * buildBaseStats counts the available subtitles by type and records the overall mix and the
 * current source. buildSwitchStats starts from that base map and adds fields describing the newly
 * chosen subtitle and the one it replaced, using getSubtitleFormat for the format field. Both
 * builders read the CMS flag "cloud_subtitle_kmp_super" (default true) to pick which subtitle list
 * or source-language accessor to use.
 */
package app.cloudplayer2

import app.subtitle2.PlayerSubtitleProxy
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.model.getIxvaTecStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.aiSourceLange as aiSourceLangeExt

internal object SubtitleStatsReporter {

    // subtitleType: 1、2 为内嵌字幕，3 为外挂字幕，4 为 AI 字幕
    fun buildBaseStats(data: CloudPlayerItemState): MutableMap<String, String?> {
        val ext = mutableMapOf<String, String?>()
        // The CMS flag selects the panel's normal list or the plain subtitle list; every count
        // below is taken from whichever list is chosen.
        val list = if (getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)) {
            data.subtitleState.panelState.normalSubtitleInfoList
        } else {
            data.subtitleState.subtitleInfoList
        }
        // Set before the empty check, so subtitle_switch is the only key present when the list is
        // empty, and subtitle_source is then omitted even if a current subtitle exists.
        ext["subtitle_switch"] = if (PlayerSubtitleProxy.isLoaded()) "1" else "0"
        if (list.isEmpty()) return ext

        var errorCount = 0
        var inlineWebCount = 0
        var normalCount = 0
        var extCount = 0
        for (w in list) {
            when (w.subtitleType) {
                // Type 1 entries always raise errorCount, but raise normalCount only when both
                // title and language pass isPlayable; types 2 and 3 have their own counters, and
                // any other type, such as 4, is not counted.
                1 -> {
                    errorCount++
                    if (PlayerSubtitleProxy.isPlayable(w.title) && PlayerSubtitleProxy.isPlayable(w.language)) {
                        normalCount++
                    }
                }
                2 -> inlineWebCount++
                3 -> extCount++
            }
        }
        val hasInline: Boolean = errorCount > 0 || inlineWebCount > 0
        // Example: one type 1 and two type 3 entries give "both"; only type 3 gives "out"; a
        // non-empty list holding only type 4 entries also gives "out".
        val type = when {
            hasInline && extCount > 0 -> "both"
            hasInline -> "in"
            else -> "out"
        }
        ext["inlinev_count"] = errorCount.toString()
        ext["inlinev_nerr_count"] = normalCount.toString()
        ext["inlinew_count"] = inlineWebCount.toString()
        ext["external_count"] = extCount.toString()
        ext["type"] = type
        ext["new_panel"] = "1"

        // Added only when a current subtitle is set; any type other than 3 or 4 is reported as
        // "inline".
        data.subtitleState.curSubtitleInfo?.let { curInfo ->
            ext["subtitle_source"] = when (curInfo.subtitleType) {
                3 -> "external"
                4 -> "ai"
                else -> "inline"
            }
        }
        return ext
    }

    fun buildSwitchStats(data: CloudPlayerItemState, subtitleInfo: SubtitleInfo): MutableMap<String, String?> {
        // Uses the base map as the receiver, so every base key appears alongside the
        // switch-specific keys added below.
        return buildBaseStats(data).apply {
            put("subtitle_format", getSubtitleFormat(subtitleInfo))
            put("subtitle_name", subtitleInfo.statTitle)
            put("subtitle_fid", subtitleInfo.fid)
            // "replay_auto" marks a subtitle restored automatically; any other selection is
            // reported as "hand".
            put("show_type", if (subtitleInfo.autoResume) "replay_auto" else "hand")
            put("subtitle_name_after", subtitleInfo.statTitle)
            put(
                "subtitle_type_after",
                when (subtitleInfo.subtitleType) {
                    1 -> "inline"
                    3 -> "external"
                    4 -> "ai"
                    else -> "null"
                }
            )
            put("subtitle_name_num", subtitleInfo.statTitle.length.toString())
            // With no previous subtitle, both "before" fields hold the literal string "null"
            // rather than a missing value.
            data.subtitleState.lastSubtitle.let { last ->
                put("subtitle_name_before", last?.statTitle ?: "null")
                put(
                    "subtitle_type_before",
                    when {
                        last == null -> "null"
                        last.subtitleType == 1 -> "inline"
                        last.subtitleType == 3 -> "external"
                        last.subtitleType == 4 -> "ai"
                        else -> "null"
                    }
                )
            }
            val ss = data.subtitleState
            put(
                "source_language",
                if (getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)) {
                    ss.aiSourceLangeExt
                } else {
                    data.subtitleState.getAiSourceLange()
                }
            )
            put("subtitle_after_status", ss.getIxvaTecStatus())
        }
    }

    fun getSubtitleFormat(info: SubtitleInfo?): String? {
        // A null info also returns null here, because null never equals 2.
        if (info?.displayType != 2) return null
        // Graphic subtitles of type 1 are always reported as "sup", regardless of file name.
        if (info.subtitleType == 1 && info.isGraphic) return "sup"
        val fileName = info.fileName
        if (fileName.isNotEmpty()) {
            // Example: "movie.en.ass" has its last dot at index 8, giving "ass". A leading dot
            // (index 0) or no dot falls back to "srt", and a name ending in a dot yields an empty
            // string.
            val subffix = fileName.lastIndexOf(".")
            if (subffix > 0) return fileName.substring(subffix + 1)
        }
        return "srt"
    }
}
