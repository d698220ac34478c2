/*
 * Runnable that first makes the panel's compare view visible and then refreshes it from the edit
 * history captured at construction.
 */
package brarelor.callbacks;

import com.brarelor.panel.AbsToolPanel;
import com.brarelor.panel.edit.EditPanel;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

public final class ShowCompareViewTask implements Runnable {
    public final EditPanel panel;
    public final EditHistory history;

    public ShowCompareViewTask(EditPanel editPanel, EditHistory editHistory) {
        this.panel = editPanel;
        this.history = editHistory;
    }

    @Override
    public final void run() {
        int i = EditPanel.INITIAL_INDEX;
        AbsToolPanel editPanel = this.panel;
        // 0 is View.VISIBLE; the view is shown before updateFromHistory loads the history into it.
        editPanel.getCompareView().setVisibility(0);
        editPanel.getCompareView().updateFromHistory(this.history);
    }
}
