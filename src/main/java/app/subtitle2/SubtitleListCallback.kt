package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/** Receives the subtitles a [SubtitlePlayerController] has loaded. */
interface SubtitleListCallback {
    fun loadChildSubtitles(isAutoSelect: Boolean, parentFid: String, subtitles: List<SubtitleInfo>?)

    fun replaceSubtitleList(subtitles: List<SubtitleInfo>, autoSelect: Boolean)
}
