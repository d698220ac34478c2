package app.webevent

/**
 * 视频组件初始化完成事件
 *
 */
data class VideoPreparedEvent(
    private val url: String,
    private val duration: Long,
) : PageEvent(
    "VideoPrepared",
    1,
    3
) {
    /**
     * The URL given at construction; equality also compares duration.
     */
    override fun getUrl(): String {
        return url
    }

    fun getDuration(): Long {
        return duration
    }
}
