package app.webevent

/**
 * 视频播放开启事件
 *
 */
data class VideoStartEvent(
    override val url: String,
) : PageEvent(
    "VideoStart",
    1,
    -1
) {
}
