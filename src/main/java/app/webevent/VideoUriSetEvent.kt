package app.webevent

/**
 * 视频组件播放地址设置完成事件
 *
 */
data class VideoUriSetEvent(
    private val url: String,
    private val videoUri: String,
) : PageEvent(
    "VideoUriSet",
    1,
    1
) {
    /**
     * The URL given at construction; equality also compares videoUri.
     */
    override fun getUrl(): String {
        return url
    }

    fun getVideoUri(): String {
        return videoUri
    }
}
