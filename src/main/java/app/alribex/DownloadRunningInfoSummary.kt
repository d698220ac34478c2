package app.alribex

/**
 * Holds a record's total task size, last update time and optional video resolution.
 */
data class DownloadRunningInfoSummary(
    val recordId:String,
    val taskTotalSize:Long,
    var lastUpdateTime:Long,
    val videoResolution:String?

)
