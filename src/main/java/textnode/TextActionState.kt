package textnode

/**
 * What the user changed on one text node while the text panel is open: its colour (with the
 * changed flag) and its content (with the changed flag). Nothing is changed for a new state.
 */
class TextActionState(
    var isColorChanged: Boolean = false,
    var textColor: Int? = null,
    var isContentChanged: Boolean = false,
    var content: String? = null,
)
