package com.brarelor.panel.text

import android.content.Context
import android.widget.LinearLayout

/**
 * The text style panel: it edits the selected text through [textViewModel] (its opacity bar reports
 * to TextSizeSeekListener) and shows which colour of its palette is checked.
 */
class StylePanelView(
    context: Context,
    val textViewModel: TextPanelViewModel
) : LinearLayout(context) {

    // The palette entry shown as checked; -1 when none is.
    private var checkedColor = -1

    init {
        orientation = VERTICAL
        textViewModel.setStylePanel(this)
    }

    /** Checks the palette entry [index]; -1 clears the check (the text colour was reset). */
    fun setColorState(index: Int) {
        checkedColor = index
        invalidate()
    }
}
