package com.brarelor.panel.entry

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import app.brarelor.redraw.EntryTextSetter
import app.dimen2.PxConverter
import com.brarelor.cms.AERedrawItemData
import com.brarelor.keyboard.EditInputDialog
import com.brarelor.keyboard.KeyboardActions

/**
 * The entry panel's input view, shown at the bottom by EditInputDialog: the redraw suggestions as
 * chips above the text field (a tap puts the suggestion into the field, through EntryTextSetter),
 * the field pre-filled with [prompt] and hinted with [placeholder], and a send button. Typing and
 * sending go to [actions] (the entry panel), as in the dialog's built-in input view.
 */
class EntryPanelInputView(
    context: Context,
    prompt: String,
    placeholder: String?,
    private val actions: KeyboardActions? = null,
) : LinearLayout(context) {

    /** The text field; suggestions and the panel's prompt are written into it. */
    val editableView = EditText(context)

    /** Called when the view is dismissed (DismissClickListener); null does nothing. */
    var onDismiss: (() -> Unit)? = null

    /** Caret position that SelectionRestoreTask puts back: base plus offset, clamped to the text. */
    @JvmField var selectionBase = 0
    @JvmField var selectionOffset = 0

    private val headerScroll = HorizontalScrollView(context)
    private val headerRow = LinearLayout(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val pad = PxConverter.dpToPx(12)
        setPadding(pad, pad, pad, pad)

        headerScroll.isHorizontalScrollBarEnabled = false
        headerRow.orientation = HORIZONTAL
        headerScroll.addView(headerRow)
        headerScroll.visibility = GONE
        addView(headerScroll)

        editableView.hint = placeholder
        editableView.setText(prompt)
        editableView.maxLines = 4
        editableView.setSelection(prompt.length)
        editableView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) actions?.clearInput() else actions?.setInputText(s.toString())
            }
        })

        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.addView(editableView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val send = TextView(context)
        send.text = "发送"
        send.setPadding(PxConverter.dpToPx(12), PxConverter.dpToPx(8), PxConverter.dpToPx(12), PxConverter.dpToPx(8))
        send.setOnClickListener {
            val value = editableView.text.toString()
            if (value.isNotBlank()) {
                actions?.commitText(value)
                EditInputDialog.dismiss(EditInputDialog.current())
            }
        }
        row.addView(send)
        addView(row)
        editableView.requestFocus()
    }

    /** Shows the redraw suggestions as chips; items without a title are skipped. */
    fun setHeaderItems(items: List<AERedrawItemData?>?) {
        headerRow.removeAllViews()
        val setter = EntryTextSetter(this)
        items?.forEach { item ->
            val title = item?.title
            if (title.isNullOrEmpty()) return@forEach
            val chip = TextView(context)
            chip.text = title
            chip.textSize = 12f
            chip.setPadding(PxConverter.dpToPx(10), PxConverter.dpToPx(4), PxConverter.dpToPx(10), PxConverter.dpToPx(4))
            chip.setOnClickListener {
                setter.invoke(title)
                editableView.setSelection(editableView.length())
            }
            headerRow.addView(chip, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                rightMargin = PxConverter.dpToPx(8)
            })
        }
        headerScroll.visibility = if (headerRow.childCount > 0) VISIBLE else GONE
    }
}
