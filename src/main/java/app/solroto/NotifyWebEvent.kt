/*
 * Web content identified only by its id string: two instances are equal, and hash alike, exactly
 * when their ids match.
 */
package app.solroto

import contentsource.WebContent

@Suppress("EqualsOrHashCode")
class NotifyWebEvent(private val id: String) : WebContent {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotifyWebEvent) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String {
        return "NotifyWeb(id=$id)"
    }
}
