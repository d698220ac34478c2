package app.webevent

/**
 * 视频完成事件
 *
 */
data class VideoCompleteEvent(
    private val url: String,
) : PageEvent(
    "VideoComplete",
    1,
    6
) {
    /**
     * The URL given at construction; data class equality also compares it.
     */
    override fun getUrl(): String {
        return url
    }
}
