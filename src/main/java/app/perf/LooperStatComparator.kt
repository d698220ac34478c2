/*
 * Orders MessageRecords using MessageRecord.compareTo, as a two-argument function.
 */
package app.perf

internal class LooperStatComparator : (MessageRecord, MessageRecord?) -> Int {
    override fun invoke(o1: MessageRecord, o2: MessageRecord?): Int {
        return o1.compareTo(o2!!)
    }
}
