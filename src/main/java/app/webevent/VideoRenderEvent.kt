/*
 * Page event recording which render call fired, read through getCallType.
 */
package app.webevent

/**
 * 视频渲染方法触发事件
 *
 */
data class VideoRenderEvent(
    override val url: String,
    private val callType: String,
) : PageEvent(
    "VideoRender",
    1,
    5
) {

    fun getCallType(): String {
        return callType
    }
}
