package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/**
 * Subtitle services the cloud player asks of the host: subtitle name/format checks, the subtitle
 * switch, the support level for an item, display names, reading subtitle text and the per-item
 * subtitle list, AI translation and session services. Registered with the service locator and
 * reached through [PlayerSubtitleProxy].
 */
interface SubtitlePlayerBridge {
    /** Whether [name] matches the error-name pattern of subtitle files. */
    fun isPlayable(name: String?): Boolean

    /** Whether the player can take the subtitle at [name] as a url/path. */
    fun hasSubtitle(name: String?): Boolean

    /** The subtitle support level for this item. */
    fun getPlayState(state: CloudPlayerItemState): Int

    /** Whether the subtitle switch is on. */
    fun isLoaded(): Boolean

    /** Turns the subtitle switch on or off. */
    fun setSubtitleVisible(visible: Boolean)

    fun playerController(): SubtitlePlayerController

    fun translator(): SubtitleTranslator

    fun sessionService(): SubtitleSessionService

    /** The name to show for this subtitle, or null to let the caller fall back. */
    fun getSubtitleText(subtitleInfo: SubtitleInfo): String?

    /** Reads the subtitle file's text. */
    suspend fun loadSubtitleText(subtitle: SubtitleInfo): String?
}
