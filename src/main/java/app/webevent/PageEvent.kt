/*
 * Sealed base for page events; url is null unless overridden.
 */
package app.webevent

sealed class PageEvent(
    val name: String,
    val type: Int,
    val priority: Int = -1,
    open val timestamp: Long = System.currentTimeMillis(),
) {

    open val url: String? get() = null

}
