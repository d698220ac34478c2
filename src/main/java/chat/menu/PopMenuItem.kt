/*
 * Value type: two names, an action id, a color-filter flag defaulting to true.
 */
package chat.menu

data class PopMenuItem(val resName: String, val textName: String, val actionId: Int, val withColorFilter: Boolean = true, val ext: Any? = null)
