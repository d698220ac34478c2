/*
 * Page event carrying the video URI that was set, read through getVideoUri.
 */
package app.webevent

/**
 * 视频组件播放地址设置完成事件
 *
 */
data class VideoUriSetEvent(
    override val url: String,
    private val videoUri: String,
) : PageEvent(
    "VideoUriSet",
    1,
    1
) {

    fun getVideoUri(): String {
        return videoUri
    }
}
