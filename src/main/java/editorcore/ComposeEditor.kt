package editorcore

import android.view.View

/**
 * A built editor: its root view and the widgets laid out in it. Widgets are looked up by class;
 * getWidget is the same lookup as findWidget.
 */
class ComposeEditor internal constructor(
    val view: View,
    private val widgets: List<EditorWidget>,
) {

    fun <T : EditorWidget> findWidget(type: Class<T>): T? {
        for (widget in widgets) {
            if (type.isInstance(widget)) {
                return type.cast(widget)
            }
        }
        return null
    }

    fun <T : EditorWidget> getWidget(type: Class<T>): T? = findWidget(type)

    fun onThemeChanged() {
        for (widget in widgets) {
            widget.onThemeChanged()
        }
    }
}
