/*
 * Forwards external subtitle parsing and matching to the SubtitleRepository registered in
 * ServiceLocator, so callers use this object instead of the implementation.
 */
package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.model.ExternalSubtitleExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import app.servicelocator.ServiceLocator

/**
 * Delegates every call to the [SubtitleRepository] implementation registered with [ServiceLocator].
 */
object ExternalSubtitleProxy : SubtitleRepository {
    /**
     * Looked up once, when the object is first used, and then kept; the !! throws if nothing is
     * registered, so registration must happen before first access.
     */
    private val delegate: SubtitleRepository =
        ServiceLocator.get(SubtitleRepository::class.java, false)!!

    override fun isEnabled(): Boolean = delegate.isEnabled()
    override fun parseExternalSubtitleInfo(fileName: String): ExternalSubtitleExtraInfo =
        delegate.parseExternalSubtitleInfo(fileName)
    override fun matchSubtitles(
        subtitles: List<SubtitleInfo>,
        filename: String?,
        cell: VideoImportSubtitleData?
    ): List<SubtitleInfo> = delegate.matchSubtitles(subtitles, filename, cell)
}
