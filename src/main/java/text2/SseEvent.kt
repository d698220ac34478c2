/*
 * Holds the fields of one server-sent event and writes them out through LineAppender, each under
 * its name in the order data, event, id, retry, then the comment with an empty prefix.
 */
package text2

class SseEvent(val data: String? = null
               , val event: String? = null
               , val id: String? = null
               , val retry: Long? = null
               , val comment: String? = null) {

    override fun toString(): String = buildString {
        LineAppender.appendPrefixedLines(this, "data", data)
        LineAppender.appendPrefixedLines(this, "event", event)
        LineAppender.appendPrefixedLines(this, "id", id)
        LineAppender.appendPrefixedLines(this, "retry", retry)
        LineAppender.appendPrefixedLines(this, "", comment)
    }
}
