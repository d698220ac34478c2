/*
 * Holds per-thread monitoring state: thread type, priority, a queue of MessageRecords, upload and
 * checkpoint times, a threshold, and the foreground and background counters that LooperToken.stop
 * feeds.
 */
package app.perf

import java.util.PriorityQueue

data class LooperMonitorData(
    private val threadId: Long,
    val threadType: String,
    val priority: Int,
    val statQueue: PriorityQueue<MessageRecord>,
    var lastUploadTime: Long = 0,
    var checkpointTime: Long = 0,
    private val thresholdNanos: Long,
    val foreCounter: LooperCounter,
    val backCounter: LooperCounter
) {
    override fun toString(): String {
        return "LooperMonitorData -> id: ${threadId}, type: ${threadType}, lastUploadTime: ${lastUploadTime}"
    }
}
