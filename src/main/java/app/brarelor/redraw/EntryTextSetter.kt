/*
 * Reports the suggestion click through BrareLorStats, then replaces the input view's editable text
 * with the chosen suggestion.
 */
package app.brarelor.redraw

import ai.editor.stat.BrareLorStats
import app.functions.BooleanCallback
import com.brarelor.panel.entry.EntryPanelInputView

class EntryTextSetter(
    private val inputView: EntryPanelInputView,
) : BooleanCallback<String, Unit> {
    override fun invoke(text: String) {
        val brareLorStats = BrareLorStats
        brareLorStats.reportAiModifySuggestionClick()
        inputView.editableView.setText(text)
    }
}
