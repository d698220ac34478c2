/*
 * Content source identified by its id string: equality and hash use only the id, and toString
 * labels it OpenWeb.
 */
package contentsource

@Suppress("EqualsOrHashCode")
class TextContent(private val id: String) : ContentSource {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextContent) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String {
        return "OpenWeb(id=$id)"
    }
}
