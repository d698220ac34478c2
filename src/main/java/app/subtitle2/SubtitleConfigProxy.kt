/*
 * Answers subtitle flag, version, mode and string-comparison queries by forwarding them to the
 * SubtitleFlags implementation found in ServiceLocator.
 */
package app.subtitle2

import app.servicelocator.ServiceLocator

/**
 * Delegates every call to the [SubtitleFlags] implementation registered with [ServiceLocator].
 */
object SubtitleConfigProxy : SubtitleFlags {
    /**
     * Fetched once at first use and kept for the object's lifetime; throws if none is registered.
     */
    private val delegate: SubtitleFlags = ServiceLocator.get(SubtitleFlags::class.java, false)!!

    override fun getEnabled(): Boolean = delegate.getEnabled()
    override fun getVersionCode(): Int = delegate.getVersionCode()
    override fun isEnabled(): Boolean = delegate.isEnabled()
    override fun isRunning(): Boolean = delegate.isRunning()
    override fun compareStrings(str1: String, str2: String): Int = delegate.compareStrings(str1, str2)
    override fun getMode(): Int = delegate.getMode()
}
