/*
 * Runnable that has the cutout tool panel's compare view update itself from the edit history
 * captured at construction; unlike the clip variant, it does not change the view's visibility.
 */
package brarelor.panel.actions;

import com.brarelor.panel.edit.view.CutoutToolPanelView;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

public final class CutoutCompareAction implements Runnable {
    public final CutoutToolPanelView panelView;
    public final EditHistory history;

    public CutoutCompareAction(CutoutToolPanelView cutoutToolPanelView, EditHistory editHistory) {
        this.panelView = cutoutToolPanelView;
        this.history = editHistory;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.panelView.getCompareView().updateFromHistory(this.history);
    }
}
