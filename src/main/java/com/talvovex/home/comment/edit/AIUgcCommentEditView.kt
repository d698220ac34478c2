package com.talvovex.home.comment.edit

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.alrivik.feature.mellazo2.tools.func.DimenUtil

/**
 * The input bar of the comment edit window (R.id.edit_panel): the text field, the over-limit
 * counter, the emoji/keyboard switch and the send button. Text changes go to the view model
 * through CommentTextWatcher; sending closes the bar through EditViewCloseAction.
 */
class AIUgcCommentEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object { const val INIT_MARKER = 0 }

    private var viewModel: AIUgcCommentEditViewModel? = null

    private val editText: EditText = EditText(context)
    private val countView: TextView = TextView(context)
    private val emojiSwitch: TextView = TextView(context)
    private val sendView: TextView = TextView(context)

    init {
        setBackgroundColor(Color.WHITE)
        setPadding(DimenUtil.dpInt(12), DimenUtil.dpInt(8), DimenUtil.dpInt(12), DimenUtil.dpInt(8))
        setOnClickListener(EditViewClickListener())

        sendView.id = View.generateViewId()
        sendView.text = "发送"
        sendView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        sendView.gravity = Gravity.CENTER
        sendView.isEnabled = false
        sendView.setOnClickListener { onSendClicked() }
        addView(sendView, LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpInt(32)).apply {
            endToEnd = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        })

        emojiSwitch.id = View.generateViewId()
        emojiSwitch.text = "\u263A"
        emojiSwitch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        emojiSwitch.gravity = Gravity.CENTER
        emojiSwitch.setOnClickListener { viewModel?.toggleKeyboard(editText) }
        addView(emojiSwitch, LayoutParams(DimenUtil.dpInt(32), DimenUtil.dpInt(32)).apply {
            endToStart = sendView.id
            bottomToBottom = LayoutParams.PARENT_ID
            marginEnd = DimenUtil.dpInt(8)
        })

        countView.id = View.generateViewId()
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        countView.setTextColor(Color.RED)
        countView.visibility = View.GONE
        addView(countView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            endToEnd = LayoutParams.PARENT_ID
            bottomToTop = sendView.id
        })

        editText.id = View.generateViewId()
        editText.background = null
        editText.maxLines = 4
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        editText.addTextChangedListener(CommentTextWatcher(this))
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            startToStart = LayoutParams.PARENT_ID
            endToStart = emojiSwitch.id
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            marginEnd = DimenUtil.dpInt(28)
        })
    }

    fun getViewModel(): AIUgcCommentEditViewModel? = viewModel

    fun setViewModel(model: AIUgcCommentEditViewModel?) {
        viewModel = model
    }

    /** Binds the bar to the view model's live data for as long as the owner (the window) lives. */
    fun observeViewModel(owner: LifecycleOwner) {
        val model = viewModel ?: return
        model.commentCountTextLive.observe(owner, Observer { counter ->
            countView.text = counter
            countView.visibility = if (TextUtils.isEmpty(counter)) View.GONE else View.VISIBLE
        })
        // uploadSuccess is "something to send": non-blank text (CommentTextWatcher) or an uploaded image.
        model.uploadSuccessLive.observe(owner, Observer { ready ->
            sendView.isEnabled = ready == true
            sendView.alpha = if (ready == true) 1f else 0.4f
        })
        model.uploadStateLive.observe(owner, Observer { state ->
            ConstraintMarginAction(editText, true, state).invoke()
            editText.requestLayout()
        })
        model.keyboardShownLive.observe(owner, Observer { emojiShown ->
            // While the emoji panel is up the switch offers the keyboard again.
            emojiSwitch.text = if (emojiShown == true) "\u2328" else "\u263A"
        })
    }

    fun setHint(hint: String?) {
        editText.hint = hint
    }

    fun getEditText(): EditText = editText

    fun show() {
        visibility = View.VISIBLE
        focusAndSelectEnd()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hide() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(editText.windowToken, 0)
        editText.clearFocus()
        visibility = View.INVISIBLE
    }

    fun focusAndSelectEnd() {
        editText.requestFocus()
        editText.setSelection(editText.text?.length ?: 0)
    }

    /** After a send: the bar is emptied and hidden, the picked image dropped. */
    fun onClose() {
        editText.setText("")
        viewModel?.reset()
        hide()
    }

    private fun onSendClicked() {
        val closeAction = EditViewCloseAction(this)
        viewModel?.submitComment(editText.text?.toString()) { closeAction.invoke() }
    }
}
