package app.webevent

/**
 * 视频组件错误状态事件
 *
 */
data class VideoErrorEvent(
    private val url: String,
    private val errorType: Int,
    private val errorCode: Int,
    private val errorTips: String
) : PageEvent(
    "VideoError",
    1,
    -1
) {
    /**
     * Data class equality compares url, error type, code and tips together.
     */
    override fun getUrl(): String {
        return url
    }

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
