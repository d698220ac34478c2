package app.subtitle

class SubtitleAiInfo {
    var name: String ?=null
    var episode: Int = 0
    var language :String?=null
    var size: Long = 0L
    var fileId: String = ""
    var source :String = ""
    var playMode :String = "play_auto"

    /**
     * Joins name and episode, e.g. "Show-3". A null name yields "null-3".
     */
    fun getKey(): String {
        return "${name}-${episode}"
    }
}
