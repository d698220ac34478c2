/*
 * Holds one stat event: category, action, an optional label and value, and a params map that is
 * never null. The companion's create overloads only forward to the constructor, leaving the
 * omitted fields at their defaults.
 */
package airship.callback

/**
 * Stat event carrier passed to [EventListener2].
 */
class StatEvent(
    val category: String?,
    val action: String?,
    val label: String? = null,
    val value: String? = null,
    params: MutableMap<String?, String?>? = null
) {
    /**
     * A null params argument is replaced by a new, empty, insertion-ordered map.
     */
    val params: MutableMap<String?, String?> = params ?: LinkedHashMap<String?, String?>()

    companion object {
        fun create(category: String?, action: String?, label: String?): StatEvent {
            return StatEvent(category, action, label)
        }

        fun create(category: String?, action: String?, label: String?, value: String?): StatEvent {
            return createWithValue(category, action, label, value)
        }

        fun createWithValue(category: String?, action: String?, label: String?, value: String?): StatEvent {
            return StatEvent(category, action, label, value)
        }
    }
}
