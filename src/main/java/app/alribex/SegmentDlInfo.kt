package app.alribex

/**
 * Records a segment's id, its lastPost value and last update time, both defaulting to zero.
 */
data class SegmentDlInfo(
    val segmentId:String,
    var lastPost:Long = 0,
    var segmentLastUpdateTime:Long = 0
)
