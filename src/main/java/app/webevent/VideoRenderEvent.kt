package app.webevent

/**
 * 视频渲染方法触发事件
 *
 */
data class VideoRenderEvent(
    private val url: String,
    private val callType: String,
) : PageEvent(
    "VideoRender",
    1,
    5
) {
    /**
     * The URL given at construction; equality also compares callType.
     */
    override fun getUrl(): String {
        return url
    }

    fun getCallType(): String {
        return callType
    }
}
