package app.alribex

/**
 * Tracks a record's timing, last reported size, suggestion text and speed-race flag.
 */
data class DownloadSpeedItem(
    val recordId:String,
    var startTime:Long,
    var lastUpdateTime:Long = 0,
    var lastUpdateSize:Long = 0,
    var dlSuggestion:String,
    var hasSpeedRace: Boolean = false
)
