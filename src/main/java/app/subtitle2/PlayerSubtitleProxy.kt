/*
 * Exposes player-side subtitle operations by forwarding each call to the SubtitlePlayerBridge
 * registered in ServiceLocator. These operations cover visibility, text lookup and access to the
 * controller, translator and session service.
 */
package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import app.servicelocator.ServiceLocator

/**
 * Delegates every call to the [SubtitlePlayerBridge] implementation registered with [ServiceLocator].
 */
object PlayerSubtitleProxy : SubtitlePlayerBridge {
    /**
     * Resolved once on first access and then cached; the !! throws if no bridge is registered by
     * then.
     */
    private val delegate: SubtitlePlayerBridge = ServiceLocator.get(SubtitlePlayerBridge::class.java, false)!!

    override fun isPlayable(name: String?): Boolean = delegate.isPlayable(name)
    override fun hasSubtitle(name: String?): Boolean = delegate.hasSubtitle(name)
    override fun getPlayState(state: CloudPlayerItemState): Int = delegate.getPlayState(state)
    override fun isLoaded(): Boolean = delegate.isLoaded()
    override fun setSubtitleVisible(visible: Boolean) = delegate.setSubtitleVisible(visible)
    override fun playerController(): SubtitlePlayerController = delegate.playerController()
    override fun translator(): SubtitleTranslator = delegate.translator()
    override fun sessionService(): SubtitleSessionService = delegate.sessionService()
    override fun getSubtitleText(subtitleInfo: SubtitleInfo): String? = delegate.getSubtitleText(subtitleInfo)
    /**
     * Unlike getSubtitleText, this suspends, so it must be called from a coroutine; both may
     * return null.
     */
    override suspend fun loadSubtitleText(subtitle: SubtitleInfo): String? = delegate.loadSubtitleText(subtitle)
}
