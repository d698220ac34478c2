package editorcore

import android.view.View

/**
 * One part of a compose editor: a view that follows the editor's theme.
 */
interface EditorWidget {
    val view: View

    fun onThemeChanged()
}
