package editorcore

import com.alrivik.feature.editor.ComposeEditorConfig

/**
 * State shared by the widgets of one editor: its config, the current input query and the
 * callbacks the builder was given.
 */
class EditorContext(
    val config: ComposeEditorConfig,
    private val onTextChanged: ((String) -> Unit)?,
    private val onClose: (() -> Unit)?,
    private val onInputHeightChanged: ((Int) -> Unit)?,
) {
    var query: String = config.text
        private set

    fun updateQuery(query: String) {
        this.query = query
    }

    /**
     * A confirmed text goes to the text callback; confirming an empty input closes the editor.
     */
    fun confirm(text: String) {
        if (text.isEmpty()) {
            onClose?.invoke()
        } else {
            onTextChanged?.invoke(text)
        }
    }

    fun close() {
        onClose?.invoke()
    }

    fun notifyInputHeight(height: Int) {
        onInputHeightChanged?.invoke(height)
    }
}
