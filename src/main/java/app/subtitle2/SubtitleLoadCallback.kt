package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/** Told when a subtitle file download ends. */
interface SubtitleLoadCallback {
    fun onFinish(success: Boolean, subtitleInfo: SubtitleInfo, isCache: Boolean, errMsg: String?)
}
