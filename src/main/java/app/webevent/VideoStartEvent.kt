package app.webevent

/**
 * 视频播放开启事件
 *
 */
data class VideoStartEvent(
    private val url: String,
) : PageEvent(
    "VideoStart",
    1,
    -1
) {
    /**
     * The URL given at construction; it is the only field equality compares.
     */
    override fun getUrl(): String {
        return url
    }
}
