/*
 * Describes one observed message by its thread, detail map, priority, start and end timestamps and
 * extra codes, with value equality over every field. compareTo ranks records by priority and then
 * by duration. buildKey and toString identify the message from the "target", "callback" and "what"
 * entries of details.
 */
package app.perf

class MessageRecord(
    /**
     * 线程名
     */
    private var threadType: String,
    /**
     * 自定义信息
     */
    private var details: MutableMap<String, String>,
    /**
     * 优先级
     */
    private var priority: Int,
    /**
     * 开始时间戳
     */
    private var startTime: Long,
    /**
     * 结束时间戳
     */
    private var endTime: Long,
    private var extra: Long,
    private val typeCode: Int,
    private val subCode: Int
) : Comparable<MessageRecord> {

    /**
     * 先按优先级降序，再按耗时升序
     * @param other the object to be compared.
     */
    override fun compareTo(other: MessageRecord): Int {
        // The sign is other minus this, which gives descending priority: priority 5 against 2
        // yields -3, so the higher one sorts first.
        val result = other.priority - priority
        // Durations are nanoseconds, so the shorter duration sorts first.
        val subResult =
            (endTime - startTime).compareTo(other.endTime - other.startTime)
        // Duration only breaks ties. With equal priorities and durations of 2 ms and 5 ms, the 2
        // ms record sorts first.
        return if (result == 0) subResult else result
    }

    fun buildKey(): String {
        val target = details["target"]
        val callback = details["callback"]
        val what = details["what"]
        // Missing entries print as "null", so records lacking all three entries share the key
        // "null:null:null".
        return "$target:$callback:$what"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageRecord) return false

        if (threadType != other.threadType) return false
        if (details != other.details) return false
        if (priority != other.priority) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (extra != other.extra) return false
        return if (typeCode != other.typeCode) false else subCode == other.subCode
    }

    override fun hashCode(): Int {
        var result = threadType.hashCode()
        result = 31 * result + details.hashCode()
        result = 31 * result + priority
        // Folds each 64-bit timestamp into 32 bits by xoring its high half into its low half.
        result = 31 * result + (startTime xor (startTime ushr 32)).toInt()
        result = 31 * result + (endTime xor (endTime ushr 32)).toInt()
        result = 31 * result + (extra xor (extra ushr 32)).toInt()
        result = 31 * result + typeCode
        result = 31 * result + subCode
        return result
    }

    override fun toString(): String {
        val target = details["target"]
        val callback = details["callback"]
        val what = details["what"]
        val addition = details["addition"]
        // Duration is divided by 1000 twice, so nanosecond timestamps print as whole milliseconds:
        // 7,500,000 ns shows as 7.
        return "$target:$callback:$what:$addition;$typeCode:$subCode;${(endTime - startTime) / 1000 / 1000};$extra"
    }
}
