package app.webevent

/**
 * 视频完成事件
 *
 */
data class VideoCompleteEvent(
    override val url: String,
) : PageEvent(
    "VideoComplete",
    1,
    6
) {
}
