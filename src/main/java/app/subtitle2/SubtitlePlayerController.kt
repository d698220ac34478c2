package app.subtitle2

/**
 * The external subtitle list of one item: loads the subtitles of a parent folder page by page and
 * reports them to the registered callbacks.
 */
interface SubtitlePlayerController {
    fun addCallback(callback: SubtitleListCallback)

    fun removeCallback(callback: SubtitleListCallback?)

    fun initSubList(parentFid: String)

    fun loadMore()

    fun isLoading(): Boolean

    fun hasMore(): Boolean

    fun release()
}
