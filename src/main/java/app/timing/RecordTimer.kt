/*
 * Keeps a shared map of timing records keyed by id, and stop stamps the current time as a record's
 * end.
 */
package app.timing

class RecordTimer {

    companion object RecordTracker {
        val records = HashMap<String, RecordItem>()

        /**
         * An id with no record is ignored, and no record is created.
         */
        fun stop(id: String) {
            records[id]?.apply {
                end = System.currentTimeMillis()

                // average duration over all records
                val size = records.size
                val timeCost =  records.values.sumOf { it.end - it.start } / size
            }
        }
    }

    data class RecordItem(var start: Long, var end: Long)
}
