/*
 * Page event holding a prepared video's duration, read through getDuration.
 */
package app.webevent

/**
 * 视频组件初始化完成事件
 *
 */
data class VideoPreparedEvent(
    override val url: String,
    private val duration: Long,
) : PageEvent(
    "VideoPrepared",
    1,
    3
) {

    fun getDuration(): Long {
        return duration
    }
}
