/*
 * Holds a slot's statistics fields and turns them into the map that business-side ad reports start
 * from.
 */
package app.ad.reward

class AdStatParams(
    private val slotId: String,
    private val appKey: String,
    private val entry: String,
    private val preloadStrategy: String?,
) {
    fun toMap(): MutableMap<String, String> {
        return mutableMapOf(
            "slot_id" to slotId,
            "app_key" to appKey,
            "entry" to entry
        ).also {
            // preload_strategy is added only when non-null; null gives a three-key map.
            preloadStrategy?.let { s -> it["preload_strategy"] = s }
        }
    }
}
