/*
 * Reads selectionBase and selectionOffset from the input view when run and moves its editable
 * field's caret to their sum; if anything in that path throws, the caret goes to the end of the
 * text instead.
 */
package app.brarelor.redraw;

import android.widget.EditText;

import com.brarelor.panel.entry.EntryPanelInputView;

import kotlin.ranges.RangesKt;

/**
 * Restores the caret, clamped to the current text length.
 */
public final class SelectionRestoreTask implements Runnable {

    public final EntryPanelInputView inputView;

    public SelectionRestoreTask(EntryPanelInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public final void run() {
        EntryPanelInputView inputView = this.inputView;
        int fallback = 0;
        try {
            int position = inputView.selectionBase + inputView.selectionOffset;
            CharSequence content = inputView.getEditableView().getText();
            // Example: base 8 plus offset 4 gives 12; with 10 characters coerceIn yields 10, while
            // a negative sum yields 0. A null text counts as length 0.
            int clampedPosition = RangesKt.coerceIn(position, 0, content != null ? content.length() : 0);
            inputView.getEditableView().setSelection(clampedPosition);
        } catch (Exception exception) {
            EditText editText = inputView.getEditableView();
            CharSequence content = inputView.getEditableView().getText();
            editText.setSelection(content != null ? content.length() : fallback);
        }
    }
}
