/*
 * Holds a user query plus optional scene, order and request ids; only query is fixed, the rest are
 * mutable and may be set after construction.
 */
package app.chat.core

data class InputQuery (
    val query: String,
    var preScene: String? = "",
    var preOrder: String? = "",
    var presetScene: String? = null,
    var sugId: String? = null,
    var prefetchReqId: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InputQuery) return false

        if (query != other.query) return false
        if (preScene != other.preScene) return false
        if (preOrder != other.preOrder) return false
        if (presetScene != other.presetScene) return false
        if (sugId != other.sugId) return false
        if (prefetchReqId != other.prefetchReqId) return false

        return true
    }

    /**
     * Every field but query is a var, so changing one changes this hash.
     */
    override fun hashCode(): Int {
        var result = query.hashCode()
        result = 31 * result + (preScene?.hashCode() ?: 0)
        result = 31 * result + (preOrder?.hashCode() ?: 0)
        result = 31 * result + (presetScene?.hashCode() ?: 0)
        result = 31 * result + (sugId?.hashCode() ?: 0)
        result = 31 * result + (prefetchReqId?.hashCode() ?: 0)
        return result
    }
}
