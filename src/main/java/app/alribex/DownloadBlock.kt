package app.alribex

data class DownloadBlock(
    val recordId: String,
    val host: String,

    val ip: String,
    var lastWindowStartTime: Long = 0,
    var connectsPv: Int = 0,
    val blockStartTime: Long,
    var blockLastUpdateTime: Long = 0,
    var segmentDlInfoList: MutableList<SegmentDlInfo> = ArrayList(),
    val speedDeque: LongHistory = LongHistory()
){
    /**
     * Recomputed on every read from a fresh snapshot of the deque, so it reflects samples added
     * since the last access.
     */
    val speedSum
        get() =  speedDeque.snapshot().filter { it > -1 }.sum()
    /**
     * Linear scan returning the first segment whose id matches; null when none does.
     */
    fun findSegment(id:String):SegmentDlInfo?{
        segmentDlInfoList.forEach {
            if(id == it.segmentId){
                return it
            }
        }
        return null
    }

    /**
     * Drops segments with no progress since the block's last window start, the way the window
     * prunes file and task records on each update.
     */
    fun updateSegmentRunningInfo() {
        segmentDlInfoList.removeAll { it.segmentLastUpdateTime < lastWindowStartTime }
    }
}
