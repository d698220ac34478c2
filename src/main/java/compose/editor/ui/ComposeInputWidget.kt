package compose.editor.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.alrivik.ui.resource.ResourceUtil
import editorcore.EditorContext
import editorcore.EditorWidget

/**
 * The text input of a compose editor: an edit field with the config's text and hint, and a clear
 * button shown while the field is not empty. The send action of the keyboard confirms the text.
 */
class ComposeInputWidget(context: Context, private val editorContext: EditorContext) : EditorWidget {

    private val container = LinearLayout(context)
    private val editText = EditText(context)
    private val clearButton = TextView(context)

    override val view: View
        get() = container

    init {
        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.CENTER_VERTICAL
        val padding = DimenUtil.toPx(12f)
        container.setPadding(padding, DimenUtil.toPx(8f), padding, DimenUtil.toPx(8f))

        editText.background = null
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        editText.maxLines = 5
        editText.hint = editorContext.config.hint
        editText.imeOptions = EditorInfo.IME_ACTION_SEND
        editText.setRawInputType(EditorInfo.TYPE_CLASS_TEXT)
        editText.addTextChangedListener(SearchInputWatcher(this))
        editText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP)) {
                editorContext.confirm(text2())
                true
            } else {
                false
            }
        }
        container.addView(editText, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))

        clearButton.text = "\u00D7"
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        clearButton.gravity = Gravity.CENTER
        clearButton.setOnClickListener { editText.setText("") }
        val size = DimenUtil.toPx(24f)
        container.addView(clearButton, LinearLayout.LayoutParams(size, size))

        // Setting the text runs the watcher, which also sets the clear button's visibility.
        editText.setText(editorContext.config.text)
        if (TextUtils.isEmpty(editorContext.config.text)) {
            clearButton.visibility = View.GONE
        }
    }

    fun text2(): String = editText.text?.toString() ?: ""

    fun showKeyboard() {
        editText.requestFocus()
        editText.setSelection(editText.text?.length ?: 0)
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        editText.post { imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT) }
    }

    fun hideKeyboard() {
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(editText.windowToken, 0)
        editText.clearFocus()
    }

    /**
     * The payload colours (#AARRGGBB, separate dark-mode fields) are used; the page's theme colour
     * names stand in when a payload colour cannot be parsed.
     */
    override fun onThemeChanged() {
        val ui = editorContext.config.uiConfig
        val night = ResourceUtil.isNightMode()
        val bg = parseColor(if (night) ui.bgColorNight else ui.bgColor, ui.defaultBgThemeColor)
        val border = parseColor(if (night) ui.borderColorNight else ui.borderColor, ui.defaultBorderThemeColor)
        container.background = GradientDrawable().apply {
            cornerRadius = DimenUtil.toPx(12f).toFloat()
            setColor(bg)
            setStroke(DimenUtil.toPx(1f), border)
        }
        val textColor = if (night) Color.WHITE else Color.BLACK
        editText.setTextColor(textColor)
        editText.setHintTextColor(Color.argb(0x80, Color.red(textColor), Color.green(textColor), Color.blue(textColor)))
        clearButton.setTextColor(Color.GRAY)
    }

    private fun parseColor(value: String, themeColorName: String): Int {
        return try {
            Color.parseColor(value)
        } catch (e: RuntimeException) {
            if (themeColorName.isNotEmpty()) ResourceUtil.getColor(themeColorName) else Color.TRANSPARENT
        }
    }

    companion object {
        @JvmStatic
        fun getContext(owner: ComposeInputWidget): EditorContext = owner.editorContext

        @JvmStatic
        fun getClearButton(owner: ComposeInputWidget): View = owner.clearButton
    }
}
