package app.webevent

/**
 * 视频组件准备开始事件
 *
 */
data class VideoPreparingEvent(
    private val playerId: Int,
    private val url: String
) : PageEvent(
    "VideoPreparing",
    1,
    2
) {
    /**
     * The URL given at construction; equality also compares playerId.
     */
    override fun getUrl(): String {
        return url
    }

    fun getPlayerId(): Int {
        return playerId
    }
}
