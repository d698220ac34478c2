package editorcore

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.alrivik.feature.editor.ComposeEditorConfig
import compose.editor.ui.ComposeInputWidget

/**
 * Builder of a ComposeEditor. The callbacks and config are set first; prepare creates the shared
 * editor context, layout creates the widgets in it, and build returns the editor.
 */
class WelleVex2LayoutObserver(private val context: Context) {

    private var onTextChanged: ((String) -> Unit)? = null
    private var onClose: (() -> Unit)? = null
    private var onInputHeightChanged: ((Int) -> Unit)? = null
    private var config: ComposeEditorConfig = ComposeEditorConfig()

    private var editorContext: EditorContext? = null
    private var root: LinearLayout? = null
    private val widgets = ArrayList<EditorWidget>()

    fun setOnTextChanged(callback: (String) -> Unit) {
        onTextChanged = callback
    }

    fun setOnClose(callback: () -> Unit) {
        onClose = callback
    }

    fun setOnInputHeightChanged(callback: (Int) -> Unit) {
        onInputHeightChanged = callback
    }

    fun setConfig(config: ComposeEditorConfig) {
        this.config = config
    }

    fun prepare() {
        editorContext = EditorContext(config, onTextChanged, onClose, onInputHeightChanged)
    }

    fun layout() {
        val editorContext = editorContext ?: EditorContext(config, onTextChanged, onClose, onInputHeightChanged).also {
            this.editorContext = it
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            id = View.generateViewId()
        }
        val input = ComposeInputWidget(context, editorContext)
        root.addView(input.view, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // The input height is reported whenever the editor's height changes.
        root.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            if (bottom - top != oldBottom - oldTop) {
                editorContext.notifyInputHeight(bottom - top)
            }
        }
        widgets.clear()
        widgets.add(input)
        this.root = root
        input.onThemeChanged()
    }

    fun build(): ComposeEditor {
        if (root == null) {
            layout()
        }
        return ComposeEditor(root!!, ArrayList(widgets))
    }
}
