/*
 * Pulls target, callback and what out of a Looper "Dispatching to" log line into an ordered map; a
 * line that does not match yields an empty map.
 */
package app.perf

internal class DispatchLogParser(private val msg: String) : StatsSource {
    override fun getValues(): Map<String, String> {
            val result: MutableMap<String, String> = LinkedHashMap()
            val regex = Regex(".*Dispatching to " + "([\\w$.]+)( \\((.+)\\))?( \\{(\\w+)?\\})? " + "([\\w$.]+)(@\\w+)?: (\\w+)")
            val matchResult = regex.find(msg)
            if (matchResult != null) {
                // E.g. "Dispatching to android.os.Handler (a.B) {1f} null: 5" gives target
                // "android.os.Handler(a.B)", callback "null" and what "5".
                val (target, _, objName, _, _, callback, _, msgId) = matchResult.destructured
                result["target"] = "$target($objName)"
                result["callback"] = callback
                result["what"] = msgId
            }
            return result
        }
}
