/*
 * Pairs content and a colour with boolean flags, all defaulting to false, empty or zero.
 */
package app.text.editor

data class TextCustomAction(
    var isSetContent: Boolean = false,
    var content: String = "",
    var isSetColor: Boolean = false,
    var setColorValue: Int = 0,
)
