/*
 * Keeps one process-wide list of named events and stores only the first occurrence of each name.
 * Events come in through record or recordWithCurrentTime. They are read back through sortedEvents,
 * which orders them by timestamp and writes their timing fields in place on the shared KeyPoint
 * objects.
 */
package timeline

import app.sort.ComparisonUtil

/**
 * 记录点位数据
 */
object KeyPointRecorder {

    private val keyPoints: MutableList<KeyPoint> = mutableListOf()

    fun record(eventName: String, eventTime: Long, args: Map<String, String>) {
        recordEvent(eventName, eventTime, args)
    }

    fun recordWithCurrentTime(eventName: String) {
        recordEvent(eventName, System.currentTimeMillis(), emptyMap())
    }

    fun hasEvent(eventName: String): Boolean = keyPoints.any { it.name == eventName }

    val sortedEvents: List<KeyPoint>
        get() {
            val sorted = keyPoints.sortedWith(KeyPointRecorder.TimestampComparator())
            val first = sorted.firstOrNull()
            if (first != null) {
                var lastTimestamp = first.timestamp
                for (kp in sorted) {
                    // Only points whose gap is still 0 get filled, so values stay once set. For
                    // example, times 100, 150 and 400 give gaps 0, 50 and 250 and offsets 0, 50
                    // and 300.
                    if (kp.gapFromPrevious == 0L) {
                        kp.gapFromPrevious = kp.timestamp - lastTimestamp
                        kp.offsetFromStart = kp.timestamp - first.timestamp
                    }
                    lastTimestamp = kp.timestamp
                }
            }
            return sorted
        }

    private fun recordEvent(eventName: String, eventTime: Long, args: Map<String, String>) {
        // A later event with a name already recorded is dropped, even if its time differs.
        if (keyPoints.any { it.name == eventName }) return
        val keyPoint = KeyPoint(eventName, eventTime).also { it.args.putAll(args) }
        keyPoints.add(keyPoint)
    }

    class TimestampComparator : Comparator<KeyPoint> {
        override fun compare(lhs: KeyPoint, rhs: KeyPoint): Int =
            ComparisonUtil.compare(lhs.timestamp, rhs.timestamp)
    }
}
