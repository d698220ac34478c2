/*
 * A named, timestamped event with string args and two timing values that KeyPointRecorder fills in
 * when it sorts events.
 */
package timeline

class KeyPoint(val name: String, val timestamp: Long) {
    val args: MutableMap<String, String> = mutableMapOf()
    var gapFromPrevious: Long = 0
    var offsetFromStart: Long = 0

    /**
     * Equality uses name and timestamp only, so args and the timing fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyPoint) return false
        if (name != other.name) return false
        return timestamp == other.timestamp
    }

    override fun hashCode(): Int = 31 * name.hashCode() + timestamp.hashCode()

    override fun toString(): String = "KeyPoint(name=$name, ts=$timestamp)"
}
