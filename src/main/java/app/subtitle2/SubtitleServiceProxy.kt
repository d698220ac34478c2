/*
 * Routes subtitle import and load-listener registration to the SubtitleSettingsApi registered in
 * ServiceLocator.
 */
package app.subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import app.servicelocator.ServiceLocator

/**
 * Delegates every call to the [SubtitleSettingsApi] implementation registered with [ServiceLocator].
 */
object SubtitleServiceProxy : SubtitleSettingsApi {
    /**
     * Captured on first access, so a later registration is never seen; the !! throws when none
     * exists.
     */
    private val delegate: SubtitleSettingsApi =
        ServiceLocator.get(SubtitleSettingsApi::class.java, false)!!

    override fun importSubtitle(subtitleInfo: SubtitleInfo) = delegate.importSubtitle(subtitleInfo)
    override fun addListener(listener: SubtitleLoadCallback?) = delegate.addListener(listener)
    override fun removeListener(listener: SubtitleLoadCallback?) = delegate.removeListener(listener)
}
