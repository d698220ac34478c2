package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveTag
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/**
 * External subtitle files of the cloud player: downloads (imports) a subtitle and tells the
 * registered listeners when the download ends.
 */
interface SubtitleSettingsApi : CloudDriveTag {
    fun importSubtitle(subtitleInfo: SubtitleInfo)

    fun addListener(listener: SubtitleLoadCallback?)

    fun removeListener(listener: SubtitleLoadCallback?)
}
