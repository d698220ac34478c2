/*
 * Lists the editor's actions as a closed set: one carries a Rect, four carry a string id and two
 * carry a boolean.
 */
package app.editor2

import android.graphics.Rect

sealed class EditorAction {

    data class ChangeRect(val rect: Rect) : EditorAction()

    data class Back(val id: String) : EditorAction() {}

    data class Complete(val id: String) : EditorAction()

    data class AddMore(val id: String) : EditorAction()

    data class Retake(val id: String) : EditorAction()

    data class RetryRequest(val retry: Boolean) : EditorAction()

    data class RemoveHandwrite(val remove: Boolean) : EditorAction()
}
