/*
 * Page event carrying a video component error's type, code and tips, exposed only through getters.
 */
package app.webevent

/**
 * 视频组件错误状态事件
 *
 */
data class VideoErrorEvent(
    override val url: String,
    private val errorType: Int,
    private val errorCode: Int,
    private val errorTips: String
) : PageEvent(
    "VideoError",
    1,
    -1
) {

    fun getErrorCode(): Int {
        return errorCode
    }

    fun getErrorTips(): String {
        return errorTips
    }

    fun getErrorType(): Int {
        return errorType
    }
}
