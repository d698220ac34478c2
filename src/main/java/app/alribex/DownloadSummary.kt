package app.alribex

/**
 * Bundles downloaded size, successful connection count and a list of speed samples.
 */
data class DownloadSummary(
    val dlSize:Long,
    val successConnectsPv:Int,
    val speedList:List<Long>
)
