package chatstat

import chat.params.buildTrackParams
import com.alrivik.chat.ChatWindowContext

/**
 * Builds the common statistics parameters of a chat window; callers add their own keys to the
 * returned map.
 */
object ChatStatParams {

    /** Fills [existing] (or a new map when null) with the window's track parameters and returns it. */
    @JvmStatic
    fun build(context: ChatWindowContext, existing: MutableMap<String, String>?): MutableMap<String, String> {
        val stats = existing ?: mutableMapOf()
        context.buildTrackParams(stats)
        return stats
    }
}

/**
 * The window's track parameters plus [extra]'s non-null values, in a new map the caller may add
 * keys to.
 */
fun ChatWindowContext.buildStatAttrs(extra: Map<String, String?>?): MutableMap<String, String> {
    val stats = mutableMapOf<String, String>()
    extra?.forEach { (key, value) -> if (value != null) stats[key] = value }
    return ChatStatParams.build(this, stats)
}
