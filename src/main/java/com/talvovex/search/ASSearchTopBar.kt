package com.talvovex.search

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import action.ActionHandler
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

/**
 * The search window's top bar: one search box with a clear button. While active the box takes
 * focus and typing goes to the window (history / suggestions); the IME search action submits the
 * query, which opens the result page through the state listener.
 */
@SuppressLint("ViewConstructor")
class ASSearchTopBar(
    context: Context,
    private val actionHandler: ActionHandler?,
    private val listener: SearchStateListener?,
) : FrameLayout(context) {

    val editText: EditText
    private val deleteButton: ImageView
    private var active = false

    /** True while the IME is composing text (typing is not counted as a user edit then). */
    var composing: Boolean = false

    /** Set once the user has typed, so the input click is reported only once. */
    var typed: Boolean = false

    init {
        val box = FrameLayout(context).apply {
            val radius = DimenUtil.dpInt(20)
            background = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius,
                ResourceUtil.getColor("default_background_gray"))
        }
        addView(box, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpInt(40)).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = DimenUtil.dpInt(16)
            rightMargin = DimenUtil.dpInt(16)
        })
        editText = EditText(context).apply {
            background = null
            isSingleLine = true
            inputType = InputType.TYPE_CLASS_TEXT
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            textSize = 15f
            setTextColor(ResourceUtil.getColor("default_maintext_gray"))
            setHintTextColor(ResourceUtil.getColor("default_gray50"))
            setPadding(DimenUtil.dpInt(14), 0, DimenUtil.dpInt(36), 0)
        }
        box.addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        deleteButton = ImageView(context).apply {
            setImageDrawable(ResourceUtil.getDrawable("searchpage_input_history_clear.png"))
            visibility = View.GONE
            setOnClickListener { setQuery("", true) }
        }
        box.addView(deleteButton, LayoutParams(DimenUtil.dpInt(20), DimenUtil.dpInt(20)).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.END
            rightMargin = DimenUtil.dpInt(10)
        })
        setBackgroundColor(Color.TRANSPARENT)
        editText.addTextChangedListener(SearchTopBarTextWatcher(this))
        editText.setOnEditorActionListener(TopBarEditorActionListener(this))
        editText.setOnTouchListener(TopBarTouchListener(this))
        setOnClickListener(TopBarClickListener(this))
    }

    fun isActive(): Boolean = active

    /** An active bar holds the input focus; an inactive one gives it up. */
    fun setActive(active: Boolean) {
        this.active = active
        if (active) {
            editText.requestFocus()
        } else {
            editText.clearFocus()
        }
    }

    /** Shows or hides the soft keyboard for the box after delayMs. */
    fun showKeyboard(show: Boolean, delayMs: Long) {
        postDelayed({
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (show) {
                editText.requestFocus()
                imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            } else {
                imm?.hideSoftInputFromWindow(editText.windowToken, 0)
            }
        }, delayMs)
    }

    /** Readies the box for typing: activates it and shows (or hides) the keyboard. */
    fun showInput(show: Boolean, delayMs: Long) {
        if (show) {
            setActive(true)
        }
        showKeyboard(show, delayMs)
    }

    /** The box's text, trimmed when asked. */
    fun getInputText(trim: Boolean): String {
        val text = editText.text?.toString().orEmpty()
        return if (trim) text.trim() else text
    }

    /** Same as [getInputText]. */
    fun getQuery(trim: Boolean): String = getInputText(trim)

    /** Puts text in the box, the cursor at its end when moveCursorToEnd. */
    fun setQuery(text: String, moveCursorToEnd: Boolean) {
        editText.setText(text)
        if (moveCursorToEnd) {
            editText.setSelection(editText.text?.length ?: 0)
        }
        refreshState(false)
    }

    /** The clear button shows while the box holds text. */
    fun refreshState(fromUser: Boolean) {
        deleteButton.visibility = if (getInputText(false).isEmpty()) View.GONE else View.VISIBLE
    }

    /** Submits a non-empty query: reported, then the result page opens for it. */
    fun submitSearch(query: String, trigger: Int) {
        if (query.isEmpty()) return
        SearchStatReporter.clickQuerySubmit(query, trigger)
        listener?.onTabSelected(1, query)
    }

    companion object {
        @JvmField
        val HEIGHT: Int = DimenUtil.dpInt(56)

        /** A touch on the box while the bar is inactive activates it. */
        @JvmStatic
        fun handleEditTouch(topBar: ASSearchTopBar, view: View, event: MotionEvent) {
            if (event.action == MotionEvent.ACTION_UP && !topBar.isActive()) {
                topBar.setActive(true)
                topBar.showKeyboard(true, 0L)
            }
        }
    }
}
