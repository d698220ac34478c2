/*
 * Page event carrying the preparing player's ID, read through getPlayerId.
 */
package app.webevent

/**
 * 视频组件准备开始事件
 *
 */
data class VideoPreparingEvent(
    private val playerId: Int,
    override val url: String
) : PageEvent(
    "VideoPreparing",
    1,
    2
) {

    fun getPlayerId(): Int {
        return playerId
    }
}
