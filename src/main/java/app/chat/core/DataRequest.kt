/*
 * Describes how a data load should run: whether to check the remote source, whether to force it, a
 * tag, and a free-form extras map.
 */
package app.chat.core

data class DataRequest(
    val checkRemote: Boolean = true,
    val forceRemote: Boolean = false,
    val tag: String? = "unknown",
    val ext: MutableMap<String, Any> = mutableMapOf()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataRequest) return false

        if (checkRemote != other.checkRemote) return false
        if (forceRemote != other.forceRemote) return false
        if (tag != other.tag) return false
        // ext is compared by content, so changing the map after a request is used as a key also
        // changes its hash.
        if (ext != other.ext) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (checkRemote) 1231 else 1237
        result = 31 * result + if (forceRemote) 1231 else 1237
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + ext.hashCode()
        return result
    }
}
