package app.subtitle2

/**
 * Subtitle feature switches and limits registered with the service locator and reached through
 * [SubtitleConfigProxy].
 */
interface SubtitleFlags {
    fun getEnabled(): Boolean

    /** The cap on how many external subtitles are loaded automatically. */
    fun getVersionCode(): Int

    fun isEnabled(): Boolean

    fun isRunning(): Boolean

    /** Edit distance between two file names, used to rank external subtitles. */
    fun compareStrings(str1: String, str2: String): Int

    /** The page size for external subtitle list requests. */
    fun getMode(): Int
}
