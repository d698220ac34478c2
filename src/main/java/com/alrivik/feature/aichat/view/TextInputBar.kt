package com.alrivik.feature.aichat.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.LifecycleOwner
import app.sysinfo.DimenUtil
import com.alrivik.chat.window.WindowStateObservable
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.feature.aichat.vmodel.ChatInputAction
import com.alrivik.ui.resource.ResourceUtil

/**
 * The text input of the capture confirmation page: an edit box and a send button. Typing,
 * focus changes, a tap on the idle bar and sending go to the view model as ChatInputActions.
 * The hint reads the idle text until the box has focus, then the focus text.
 */
class TextInputBar(
    context: Context,
    private val owner: LifecycleOwner?,
    private val model: AIChatConfirmationVModel,
    private val windowState: WindowStateObservable,
    private val experimental: Boolean,
) : LinearLayout(context) {

    private var focusText: CharSequence? = null
    private var idleText: CharSequence? = null
    private var imeAnimating = false

    private val editText = AppCompatEditText(context)
    private val sendButton = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padH = DimenUtil.dp(16f)
        val padV = DimenUtil.dp(if (experimental) 12f else 10f)
        setPadding(padH, padV, DimenUtil.dp(8f), padV)

        editText.apply {
            background = null
            setPadding(0, 0, 0, 0)
            maxLines = 4
            imeOptions = EditorInfo.IME_ACTION_SEND
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            filters = arrayOf(InputFilter.LengthFilter(model.bizContext.maxTextCount))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    model.dispatch(ChatInputAction.UpdateEditingText(s?.toString()))
                }
            })
            setOnFocusChangeListener { _, hasFocus ->
                updateHint(hasFocus)
                model.dispatch(ChatInputAction.TextInputFocus(hasFocus))
            }
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send()
                    true
                } else {
                    false
                }
            }
        }
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        sendButton.apply {
            text = "发送"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            val pad = DimenUtil.dp(8f)
            setPadding(pad, pad, pad, pad)
            setOnClickListener { send() }
        }
        addView(sendButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        setOnClickListener {
            model.dispatch(ChatInputAction.ClickInputBar)
            focus()
        }
        onThemeChanged()
    }

    private fun send() {
        model.dispatch(ChatInputAction.ConfirmAction(getText()))
    }

    private fun updateHint(hasFocus: Boolean) {
        editText.hint = if (hasFocus) focusText ?: idleText else idleText ?: focusText
    }

    fun getText(): String = editText.text?.toString().orEmpty()

    /** The hint shown while the box has focus. */
    fun setFocusText(text: CharSequence?) {
        focusText = text
        updateHint(editText.hasFocus())
    }

    /** The hint shown while the box is idle. */
    fun setIdleText(text: CharSequence?) {
        idleText = text
        updateHint(editText.hasFocus())
    }

    /** Focuses the box and opens the keyboard. */
    fun focus() {
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Drops the focus and closes the keyboard. */
    fun clearInputFocus() {
        editText.clearFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * The bar's height when laid out across the given area (its own width when the area is
     * unknown), measured with its current text.
     */
    fun computeHeight(area: Rect?): Int {
        val lp = layoutParams as? MarginLayoutParams
        val margins = (lp?.leftMargin ?: 0) + (lp?.rightMargin ?: 0)
        val width = ((area?.width() ?: width) - margins).coerceAtLeast(0)
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return measuredHeight
    }

    fun onThemeChanged() {
        background = GradientDrawable().apply {
            cornerRadius = DimenUtil.dp(24f).toFloat()
            setColor(ResourceUtil.getColor("OnPage_Bg_White"))
        }
        editText.setTextColor(ResourceUtil.getColor("Text_Black"))
        editText.setHintTextColor(ResourceUtil.getColor("Text_Grey2"))
        sendButton.setTextColor(ResourceUtil.getColor("Text_Black"))
    }

    /**
     * Marks the soft keyboard's animation as running (set on its prepare, cleared when it starts
     * or is cancelled), so the bar can tell a keyboard move from a user action.
     */
    fun setImeAnimating(animating: Boolean) {
        imeAnimating = animating
    }

    /** Same as setImeAnimating (the input stays enabled while the keyboard animates). */
    fun setInputEnabled(enabled: Boolean) = setImeAnimating(enabled)

    fun isImeAnimating(): Boolean = imeAnimating

    /** Same as onThemeChanged. */
    fun refreshTheme() = onThemeChanged()
}
